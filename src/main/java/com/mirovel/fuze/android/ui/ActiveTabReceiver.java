package com.mirovel.fuze.android.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * On "fuze-active-tab-changed" the panel shows what the controller's pending intent now names.
 */
final class ActiveTabReceiver extends BroadcastReceiver {

	final ActiveContentPanel owner;

	ActiveTabReceiver(ActiveContentPanel owner) {
		this.owner = owner;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		owner.applyPendingIntent();
	}
}
