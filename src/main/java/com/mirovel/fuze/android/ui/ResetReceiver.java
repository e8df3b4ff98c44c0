/*
 * On reset, refreshes flag and attendee state and drops the panel's meeting reference through
 * clearMeetingReference. It then updates the left panel, which therefore sees the cleared meeting.
 */
package com.mirovel.fuze.android.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class ResetReceiver extends BroadcastReceiver {
	final ActiveContentPanel activity;

	/*
	 * (Lcom/mirovel/fuze/android/ui/ActiveContentPanel;)V
	 */
	ResetReceiver(ActiveContentPanel activity) {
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
		activity.updateFlagAndAttendees();
		ActiveContentPanel.clearMeetingReference(activity);

		activity.updateLeftPanelState();
	}

}
