/*
 * Posted to the UI thread as timeline playback begins. It makes the media view's laser pointer
 * visible before any point is replayed.
 */
package com.mirovel.fuze.android.ui;

import android.view.View;

final class ShowContentRunnable implements Runnable {
    final MediaTimelineRunner timeline;

    ShowContentRunnable(MediaTimelineRunner meetingScreen) {
        timeline = meetingScreen;
    }
    public final void run() {
        timeline.meetingScreen.laserPointer.setVisibility(View.VISIBLE);
    }
}
