/*
 * Runs on the main thread once the display duration has passed and sets the chat overlay view to
 * GONE.
 */
package com.mirovel.fuze.android.ui;

import android.view.View;

/**
 * Timed runnable for hide
 */
final class TimedHideRunnable implements Runnable {
    final TimedHideTask task;

    TimedHideRunnable(TimedHideTask task){
        this.task = task;
    }

    @Override
    public final void run() {
        task.overlay.overlayView.setVisibility(View.GONE);
    }
}
