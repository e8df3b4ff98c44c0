/*
 * Runs on the main thread through the overlay's handler and sets the chat overlay view of the
 * task's overlay to GONE.
 */
package com.mirovel.fuze.android.ui;

import android.view.View;

/**
 * Runnable embodiment for delayed hide
 */
final class DelayedHideRunnable implements Runnable {
    final DelayedHideTask task;

    DelayedHideRunnable(DelayedHideTask task){
        this.task = task;
    }

    @Override
    public final void run() {
        task.overlay.overlayView.setVisibility(View.GONE);
    }
}
