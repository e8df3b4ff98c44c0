/*
 * Timer task from ChatOverlay.scheduleHide that, on the timer thread, posts a DelayedHideRunnable
 * to the overlay's main-looper handler.
 */
package com.mirovel.fuze.android.ui;

import java.util.TimerTask;

/**
 * Wrapper for delayed hide
 */
final class DelayedHideTask extends TimerTask {
    final ChatOverlay overlay;

    DelayedHideTask(ChatOverlay overlay){
        this.overlay = overlay;
    }

    @Override
    public final void run() {
        overlay.handler.post(new DelayedHideRunnable(this));
    }
}
