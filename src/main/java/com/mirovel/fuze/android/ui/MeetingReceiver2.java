package com.mirovel.fuze.android.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.mirovel.fuze.android.R;

/** A broadcast receiver that updates the demo button from the meeting status */
final class MeetingReceiver2 extends BroadcastReceiver
{
	final WelcomeActivity activity;

	MeetingReceiver2(WelcomeActivity activity)
	{
		this.activity = activity;
	}

	/** This method is invoked when receiving the meeting status broadcast */
	@Override
	public final void onReceive(Context context, Intent intent)
	{
		boolean isActive = intent.getBooleanExtra("is-meeting-active", false);
		String meetingName = intent.getStringExtra("meeting-id");
		// Stored before the checks; cleared below when there is no active meeting to join.
		activity.meetingUrl = intent.getStringExtra("meeting-url");

		// Broadcasts that carry a meeting id change nothing else and keep the receiver registered.
		if (meetingName == null)
		{
			// If there is an active instant meeting we let the user join the instant meeting instead
			if (isActive && activity.meetingUrl != null)
			{
				activity.viewDemoButton.setText(activity.getString(R.string.TEXT_JOIN_DAILY_DEMO));
			}
			else
			{
				// Don't allow the user to join if the meeting url is invalid
				activity.meetingUrl = null;
			}

			// Once we have the current meeting status we stop listening
			if (activity.meetingCheckReceiver != null)
			{
				// Only a broadcast without a meeting id ends the listening, and only while the
				// receiver field is set.
				activity.unregisterReceiver(activity.meetingCheckReceiver);
				activity.stopMeetingCheck();
			}
		}
	}
}
