/*
 * Fills in an attendee's missing display name from the device contacts by phone number, then
 * broadcasts an attendee update for the current meeting.
 */
package com.mirovel.fuze.android.control;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;

import com.mirovel.fuze.android.meeting.Attendee;

/**
 * ResolveAttendeeTask resolves a missing attendee name from the contacts by phone number.
 */
final class ResolveAttendeeTask implements Runnable {

	final WebMeetingNotifier notifier;
	final Attendee attendee;

	ResolveAttendeeTask(WebMeetingNotifier notifier, Attendee attendee) {
		this.notifier = notifier;
		this.attendee = attendee;
	}

	public final void run() {
		// Attendees that already have a name are left alone and trigger no broadcast.
		if (attendee.getDisplayName() == null || attendee.getDisplayName().equals("")) {
			Context context = notifier.controller.getContext();
			String name = null;
			String phoneNumber = attendee.getPhoneNumber();
			// The number is URL-encoded into the phone lookup filter URI, and only the display
			// name column is requested.
			Uri callerUri = Uri.withAppendedPath(
				ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phoneNumber));
			Cursor cur = context.getContentResolver().query(
				callerUri, new String[] { ContactsContract.PhoneLookup.DISPLAY_NAME },null, null, null);
	
			// Only the first matching row is used, and the cursor is closed even if reading the
			// column throws. A null cursor simply leaves name null.
			if (cur != null) {
				try {
					if (cur.moveToNext()) {
						name = cur.getString(cur.getColumnIndexOrThrow(ContactsContract.PhoneLookup.DISPLAY_NAME));
					}
				} finally {
					cur.close();
				}
			}
			
			// Without a contact match the phone number becomes the display name, so an unknown
			// 5550100 shows as 5550100. A later run then sees a non-empty name and skips the
			// lookup.
			if (name != null && !name.equals("")) {
				attendee.setDisplayName(name);
			} else {
				attendee.setDisplayName(attendee.getPhoneNumber());
			}
			
			// The broadcast carries the meeting id taken from the notifier's conference state.
			Intent intent = new Intent("Fuze_Call_Attendees");
			intent.putExtra("meeting-id", notifier.conferenceState.meeting.getId());
			notifier.controller.getContext().sendBroadcast(intent);					
		}
	}
}
