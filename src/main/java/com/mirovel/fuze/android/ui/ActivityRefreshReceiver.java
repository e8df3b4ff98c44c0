/*
 * Broadcast receiver that, for any intent it receives, asks the held activity to run its contact
 * number matching again.
 */
package com.mirovel.fuze.android.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class ActivityRefreshReceiver extends BroadcastReceiver {
	
	final BaseActivity activity;
	
	ActivityRefreshReceiver(BaseActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onReceive(Context context, Intent intent) {	
		activity.matchContactNumber();
	}
}
