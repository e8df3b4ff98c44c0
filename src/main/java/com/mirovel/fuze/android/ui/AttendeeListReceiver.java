/*
 * Rebuilds SendToDialog's list when an attendee broadcast arrives for the meeting captured at
 * dialog creation. It reloads, filters, sorts and then notifies the adapter, in that order,
 * because filtering and sorting work on the freshly loaded vector.
 */
package com.mirovel.fuze.android.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.mirovel.fuze.android.markup.Meeting;

import java.util.Collections;

final class AttendeeListReceiver extends BroadcastReceiver
{

	final SendToDialog dialog;
	final Meeting meeting;

	AttendeeListReceiver(SendToDialog argDialog, Meeting argMeeting)
	{
		dialog = argDialog;
		meeting = argMeeting;
	}

	@Override
	public final void onReceive(Context context, Intent intent)
	{
		// Broadcasts carrying another meeting's id leave the list untouched.
		String meetingId = intent.getStringExtra("meeting-id");
		// refresh the list of attendees from the meeting
		// this will keep only the ones we need
		if (meetingId.equals(meeting.getMeetingId()))
		{
			dialog.loadAttendees();
			dialog.filterAttendees();
			Collections.sort(dialog.attendees, dialog.sorter);
			dialog.adapter.notifyDataSetChanged();
		}
	}

}
