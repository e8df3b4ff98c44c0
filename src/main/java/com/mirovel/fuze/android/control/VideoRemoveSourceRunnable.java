/*
 * Removes the native video source on the executor thread. When stopSource is set it also stops the
 * capture and broadcasts, even after the app has been released.
 */
package com.mirovel.fuze.android.control;

final class VideoRemoveSourceRunnable implements Runnable {

    final VideoConferenceManager manager;

    final boolean stopSource;

    VideoRemoveSourceRunnable(VideoConferenceManager manager, boolean stopSource) {
        this.manager = manager;
        this.stopSource = stopSource;
    }

    @Override
    public final void run() {
        if (manager.videoApp != null) {
            System.out.println("CONTOSO video RemoveVideoSource");
            manager.videoApp.RemoveVideoSource();
        }
        // The capture is stopped after the native source has been removed.
        if (stopSource && manager.capture != null) {
            manager.capture.stop();
            manager.broadcastVideoState(false);
        }
    }
}
