/*
 * Leaves the activity on every broadcast and may then show a meeting-ended dialog.
 */
package com.mirovel.fuze.android.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class RemoteEndReceiver extends BroadcastReceiver {
	final ActiveContentPanel activity;

	/*
	 * (Lcom/mirovel/fuze/android/ui/ActiveContentPanel;)V
	 */
	RemoteEndReceiver(ActiveContentPanel activity) {
		super();
		this.activity = activity;

	}

	/*
	 * (non-Javadoc)
	 * android/content/BroadcastReceiver#onReceive(android/content/Context,
	 * android/content/Intent)
	 */
	@Override
	public final void onReceive(Context context, Intent intent) {
		activity.leaveActivity();
		// The dialog appears only when a meeting is held, it has not started and the intent's
		// ended-remotely flag is true; a missing flag counts as false.
		if (activity.meeting != null && !activity.meeting.isStarted()
				&& (intent.getBooleanExtra(
						"com.mirovel.fuze.android.is-eneded-remotely", false)))
			activity.showMeetingEndedDialog();
	}

}
