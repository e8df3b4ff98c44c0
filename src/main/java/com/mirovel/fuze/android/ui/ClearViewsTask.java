/*
 * Empties the screen-share view's content container on the UI thread, then wakes any thread
 * waiting on that view.
 */
package com.mirovel.fuze.android.ui;

final class ClearViewsTask implements Runnable {
    final ScreenShareView screen;

    ClearViewsTask(ScreenShareView screen) {
        this.screen = screen;
    }

    @Override
    public final void run() {
        if (this.screen.contentContainer != null) {
            this.screen.contentContainer.removeAllViews();
        }
        synchronized (this.screen) {
            this.screen.notifyAll();
        }
    }
}
