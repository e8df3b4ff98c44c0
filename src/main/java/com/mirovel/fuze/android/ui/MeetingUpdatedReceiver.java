package com.mirovel.fuze.android.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.mirovel.fuze.android.FuzeMobile;

/**
 * Receiver class that receives when the meeting display information
 * should be updated
 *
 */
final class MeetingUpdatedReceiver extends BroadcastReceiver {

    /**
     * The parent panel
     */
    final MeetingInfoPanel panel;

    /**
     * Creates a new {@link MeetingUpdatedReceiver} for the given parent
     * 
     * @param p The parent panel
     */
    MeetingUpdatedReceiver(MeetingInfoPanel p) {
        this.panel = p;
    }
    
    /* (non-Javadoc)
     * @see android.content.BroadcastReceiver#onReceive(android.content.Context, 
     * android.content.Intent)
     */
    @Override
    public void onReceive(Context context, Intent intent) {

        // Make sure the meeting id's match
        if (this.panel.meeting.getMeetingId().equals(intent.getStringExtra(
                "meeting-id"))) {

            // The panel's meeting is replaced by the controller's current copy before its contents
            // are read, so the contents list comes from the updated meeting.
            this.panel.meeting = FuzeMobile.getInstance().getPlaybackController().getMeeting(
                    this.panel.meeting.getMeetingId());
            
            this.panel.contents = this.panel.meeting.getContents();
            this.panel.updateContents();
        }
    }
}
