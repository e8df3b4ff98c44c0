/*
 * Releases the native video app on the executor thread, resets state to 0, clears the reference
 * and broadcasts.
 */
package com.mirovel.fuze.android.control;

final class VideoUninitRunnable implements Runnable {

    final VideoConferenceManager manager;

    VideoUninitRunnable(VideoConferenceManager manager) {
        this.manager = manager;
    }

    @Override
    public final void run() {
        if (manager.videoApp != null) {
            System.out.println("CONTOSO video uninitialize");
            manager.state = 0;
            manager.videoApp.release();
            // With videoApp null, all manager methods and queued runnables that check it do
            // nothing until initVideo runs again.
            manager.videoApp = null;
            manager.broadcastVideoState(false);
        }
    }
}
