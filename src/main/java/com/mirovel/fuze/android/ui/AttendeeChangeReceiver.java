/*
 * Reloads and redraws the attendee list of a SendToDialog when a broadcast names the meeting this
 * receiver was built for. Broadcasts for any other meeting id are ignored.
 */
package com.mirovel.fuze.android.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.mirovel.fuze.android.meeting.Meeting;

import java.util.Collections;

final class AttendeeChangeReceiver extends BroadcastReceiver {

    final SendToDialog owner;
    final Meeting meeting;

    AttendeeChangeReceiver(final SendToDialog dialog,
                           final Meeting currentMeeting) {
        owner = dialog;
        meeting = currentMeeting;
    }

    @Override
    public final void onReceive(final Context context,
                                final Intent intent) {
        final String conferenceId = intent.getStringExtra("meeting-id");

        // The id comes from the "meeting-id" extra and is matched against the meeting captured at
        // construction, so a receiver outlives no meeting change.
        if (conferenceId.equals(meeting.getId())) {
            // Reload, then filter, then sort, so the sorted list is the one being shown; the
            // adapter is told last, once the list is final.
            owner.loadAttendees();
            owner.filterAttendees();
            Collections.sort(owner.attendees, owner.comparator);
            owner.adapter.notifyDataSetChanged();
        }
    }
}
