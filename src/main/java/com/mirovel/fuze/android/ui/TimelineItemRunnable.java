/*
 * Posted to the UI thread once for each timed point during playback. It moves the media view's
 * laser pointer to that point's x and y coordinates.
 */
package com.mirovel.fuze.android.ui;

import com.mirovel.fuze.android.meeting.TimedPoint;

final class TimelineItemRunnable implements Runnable {
    final TimedPoint item;
    final MediaTimelineRunner timeline;

    TimelineItemRunnable(MediaTimelineRunner meetingScreen, TimedPoint point) {
        timeline = meetingScreen;
        item = point;
    }

    public final void run() {
        timeline.meetingScreen.moveLaser(item.getXCoordinate(), item.getYCoordinate());
    }
}
