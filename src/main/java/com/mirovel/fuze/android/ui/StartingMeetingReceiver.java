/*
 * On each broadcast, has the owning panel show its starting-meeting view, then calls
 * getDisplayName on the activity's meeting controller if one exists, ignoring the result.
 */
package com.mirovel.fuze.android.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class StartingMeetingReceiver extends BroadcastReceiver {
	
	final ActiveContentPanel owner;

	StartingMeetingReceiver(ActiveContentPanel owner) {
		this.owner = owner;
	}
	
	@Override
	public final void onReceive(Context context, Intent intent) {
		owner.showStartingMeeting();
		if(owner.activity.meetingController != null) {
			owner.activity.meetingController.getDisplayName();
		}
	}
}
