/*
 * Used by setBitmap(null): empties the content container on the UI thread, then notifies the
 * thread that waits on the view.
 */
package com.mirovel.fuze.android.ui;

final class ResetViewsTask implements Runnable {
    final ScreenShareView screen;

    ResetViewsTask(ScreenShareView screen) {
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
