/*
 * Passes the received intent to the panel's meeting-accepted handler, then refreshes the left
 * panel state so that it reflects the result.
 */
package com.mirovel.fuze.android.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class IntentDispatchReceiver extends BroadcastReceiver {
	final ActiveContentPanel activity;

	/*
	 * (Lcom/mirovel/fuze/android/ui/ActiveContentPanel;)V
	 */
	IntentDispatchReceiver(ActiveContentPanel activity) {
		super();
		this.activity = activity;

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * android/content/BroadcastReceiver#onReceive(android/content/Context,
	 * android/content/Intent)
	 */
	@Override
	public final void onReceive(Context context, Intent intent) {
		activity.onMeetingAcceptedIntent(intent);
		activity.updateLeftPanelState();
	}

}
