/*
 * Returns the screen-share view to fit-to-container; keepZoom avoids an extra zoom-out step.
 */
package com.mirovel.fuze.android.ui;

final class ZoomResetOnLayoutTask implements Runnable {
    final ScreenShareView screen;

    ZoomResetOnLayoutTask(ScreenShareView screen) {
        this.screen = screen;
    }

    @Override
    public final void run() {
        this.screen.scale = -1.0d;
        this.screen.resetZoom(true);
    }
}
