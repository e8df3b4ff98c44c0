/*
 * Reacts to meeting-state broadcasts about the media shown in the given MediaHomeView. It ignores
 * any broadcast whose meeting-id or media-id extra differs from that view's item and session. When
 * the processing extra is set, the view prepares again; otherwise it lays itself out.
 */
package com.mirovel.fuze.android.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class MeetingStateReceiver2 extends BroadcastReceiver {
    final MediaHomeView meetingScreen;

    MeetingStateReceiver2(final MediaHomeView screen) {
        meetingScreen = screen;
    }

    public final void onReceive(Context context, Intent intent) {
        String meetingId = intent.getStringExtra("meeting-id");
        String mediaId = intent.getStringExtra("com.mirovel.fuze.android.mediaId");
        if (meetingScreen.mediaSession != null && meetingScreen.mediaItem.getMeetingId().equals(meetingId) && meetingScreen.mediaSession.getMedia().getId().equals(mediaId)) {
            // The extra defaults to false, so broadcasts without it lead to onLayout.
            boolean processing = intent.getBooleanExtra("com.mirovel.fuze.android.mediaProcessing", false);
            if (processing) {
                String message = intent.getStringExtra("message");
                MediaHomeView meetingScreen2 = meetingScreen;
                meetingScreen2.prepare();
                return;
            }
            meetingScreen.onLayout();
        }
    }
}
