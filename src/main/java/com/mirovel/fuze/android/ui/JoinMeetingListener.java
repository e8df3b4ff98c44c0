package com.mirovel.fuze.android.ui;

import android.content.DialogInterface;

import com.mirovel.fuze.android.FuzeMobile;
import com.mirovel.fuze.android.markup.Meeting;

final class JoinMeetingListener implements android.content.DialogInterface.OnClickListener {

    JoinMeetingListener(FuzeHomeActivity activity, Meeting meeting, String meetingId) {
        this.activity = activity;
        this.meeting = meeting;
        this.meetingId = meetingId;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The dialog closes first, then the playback controller joins, then the activity updates
        // and closes its popup.
        dialog.dismiss();
        FuzeMobile.getInstance().getPlaybackController().joinMeeting(this.meeting, this.meetingId);
        activity.joinMeeting(this.meeting);
        // popupView is null while no popup is open.
        if (activity.popupView != null)
            activity.popupView.onToggle(true);
    } // onClick

    final FuzeHomeActivity activity;
    final Meeting meeting;
    final String meetingId;
    
} // JoinMeetingListener
