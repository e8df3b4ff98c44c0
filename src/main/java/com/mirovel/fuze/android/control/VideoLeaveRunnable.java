/*
 * Leaves the native conference on the executor thread, first setting state to 3; does nothing once
 * the app has been released.
 */
package com.mirovel.fuze.android.control;

final class VideoLeaveRunnable implements Runnable {

    final VideoConferenceManager manager;

    VideoLeaveRunnable(VideoConferenceManager manager) {
        this.manager = manager;
    }

    @Override
    public final void run() {
        if (manager.videoApp != null) {
            System.out.println("CONTOSO video Leave");
            manager.state = 3;
            manager.videoApp.Leave();

        }
    }
}
