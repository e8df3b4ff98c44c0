/*
 * On its broadcast, leaves the meeting and may then show the meeting-ended dialog.
 */
package com.mirovel.fuze.android.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class MeetingExitReceiver extends BroadcastReceiver
{
	final ActiveContentPanel owner;

	MeetingExitReceiver(ActiveContentPanel owner)
	{
		super();
		this.owner = owner;
	}

	@Override
	public final void onReceive(Context context, Intent intent)
	{
		owner.exitMeeting();

		// Checked after exitMeeting: the extra must be true (absent counts as false) and a meeting
		// must remain that is not already ended.
		if(owner.meeting != null && !owner.meeting.isEnded() && intent.getBooleanExtra("com.mirovel.fuze.android.is-eneded-remotely", false))
		{
			owner.showMeetingEndedDialog();
		}
	}
}
