/*
 * On a refresh broadcast, shows the meeting-starting state in the panel, then refreshes the
 * activity's panel controller when one exists.
 */
package com.mirovel.fuze.android.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class ViewRefreshReceiver extends BroadcastReceiver {
	final ActiveContentPanel activity;

	/*
	 * (Lcom/mirovel/fuze/android/ui/ActiveContentPanel;)V
	 */
	ViewRefreshReceiver(ActiveContentPanel activity) {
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
		activity.showStartingMeeting();

		// Without a controller, only the panel update happens.
		if (activity.activity.panelController != null) {
			activity.activity.panelController.refresh();
		}
	}

}
