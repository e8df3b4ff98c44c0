/*
 * Replays a list of timed laser-pointer points on the thread that runs it. It first shows the
 * pointer on the UI thread, then sleeps until each point's timestamp and posts a move to that
 * point.
 */
package com.mirovel.fuze.android.ui;

import com.mirovel.fuze.android.meeting.TimedPoint;

import java.util.Vector;

final class MediaTimelineRunner implements Runnable {
    final MediaHomeView meetingScreen;
    private Vector mediaItems;

    public MediaTimelineRunner(final MediaHomeView screen, Vector items) {
        meetingScreen = screen;
        mediaItems = items;
    }
    public final void run() {
        // paused is checked before starting and after each sleep, so pausing stops playback at the
        // next point.
        if (meetingScreen.activity.paused) {
            return;
        }

        meetingScreen.activity.runOnUiThread(new ShowContentRunnable(this));
        long currentTime = 0;
        for (int index = 0; index < mediaItems.size(); index++) {
            TimedPoint currentItem = (TimedPoint) mediaItems.elementAt(index);
            try {
                // Timestamps are offsets from the start of playback, and only the gap since the
                // previous point is slept. Example: points at 500 and 1200 sleep 500 and then 700
                // ms. A timestamp lower than the previous one makes sleep throw; the exception is
                // printed and playback continues.
                Thread.sleep(currentItem.getTimestamp() - currentTime);
            }
            catch (Exception exception) {
                exception.printStackTrace();
            }
            currentTime = currentItem.getTimestamp();
            if (meetingScreen.activity.paused) {
                return;
            }
            meetingScreen.activity.runOnUiThread(new TimelineItemRunnable(this, currentItem));
        }
    }
}
