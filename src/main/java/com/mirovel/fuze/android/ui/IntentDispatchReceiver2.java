/*
 * Broadcast receiver that passes every intent it receives straight to the held activity's call
 * state change handler, unchanged.
 */
package com.mirovel.fuze.android.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class IntentDispatchReceiver2 extends BroadcastReceiver {
	
	final BaseActivity activity;
	
	IntentDispatchReceiver2(BaseActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onReceive(Context context, Intent intent) {
		activity.handleCallStateChange(intent);
	}
}
