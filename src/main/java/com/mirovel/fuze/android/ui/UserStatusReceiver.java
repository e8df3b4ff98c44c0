/*
 * On each broadcast it receives, refreshes the panel's login title from the current connection
 * state; it reads the panel's contentView, so onShow must have run before the first broadcast.
 */
package com.mirovel.fuze.android.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.mirovel.fuze.android.FuzeMobile;

final class UserStatusReceiver extends BroadcastReceiver {
	
	final HomePanel panel;
	
	UserStatusReceiver(final HomePanel panel) {
		this.panel = panel;
	}
	
	@Override
	public final void onReceive(final Context context, final Intent intent) {
		this.panel.updateLoginTitle(this.panel.contentView, ((FuzeMobile) this.panel.activity.getApplication()).getPrimaryControl().getConnectionState() == 3);
	}
}
