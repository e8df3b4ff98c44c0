/*
 * Dialog button handler that joins a meeting. After closing the dialog, it sends the meeting and
 * its id through the shared status service. It then shows the meeting in the home activity and
 * marks the activity's meeting status active, in that order.
 */
package com.mirovel.fuze.android.ui;

import android.content.DialogInterface;

import com.mirovel.fuze.android.FuzeMobile;
import com.mirovel.fuze.android.meeting.Meeting;

final class JoinMeetingClickListener implements DialogInterface.OnClickListener
{
    final FuzeHomeActivity activity;
    final Meeting meeting;
    final String meetingId;

    JoinMeetingClickListener(FuzeHomeActivity activity, Meeting meeting, String meetingId)
    {
        this.activity = activity;
        this.meeting = meeting;
        this.meetingId = meetingId;
    }

    public final void onClick(DialogInterface dialog, int which)
    {
        dialog.dismiss();

        FuzeMobile.getInstance().getStatusService().sendMessage(meeting, meetingId);
        activity.showMeeting(meeting);
        activity.meetingStatus.setActive(true);
    }
}
