/*
 * Broadcast receiver that forwards each received intent, unchanged, to the held activity's
 * handleCallStateChange method for processing.
 */
package com.mirovel.fuze.android.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class IntentForwardReceiver extends BroadcastReceiver {
	
	final BaseActivity activity;
	
	IntentForwardReceiver(BaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {		
		activity.handleCallStateChange(intent);
	}
}
