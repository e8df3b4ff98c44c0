/*
 * Timer task scheduled by ChatOverlay.showMessage; on the timer thread it posts a
 * TimedHideRunnable to the overlay's main-looper handler, so the view changes on the main thread.
 */
package com.mirovel.fuze.android.ui;

import java.util.TimerTask;

/**
 * Wrapper for timed hide
 */
final class TimedHideTask extends TimerTask {
    final ChatOverlay overlay;

    TimedHideTask(ChatOverlay overlay){
        this.overlay = overlay;
    }

    @Override
    public final void run() {
        overlay.handler.post(new TimedHideRunnable(this));
    }
}
