/*
 * Broadcast receiver that reads a meeting and its id from the intent extras and asks the home
 * activity to warn that a meeting is in progress.
 */
package com.mirovel.fuze.android.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.mirovel.fuze.android.markup.Meeting;

final class MeetingReceiver extends BroadcastReceiver {

    MeetingReceiver(FuzeHomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        Meeting meeting = (Meeting)(intent.getSerializableExtra("meeting"));
        // A missing extra yields null, and the cast throws if the extra is not a String.
        String gsm = (String)(intent.getSerializableExtra("meeting-id"));
        activity.showMeetingInProgressWarning(meeting, gsm);
    }
    
    final FuzeHomeActivity activity;
    
} // MeetingReceiver
