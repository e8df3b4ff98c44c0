/*
 * Posted when a pinch gesture ends. In fit mode (scale -1) it recomputes the fit and refreshes the
 * cursor; otherwise it reapplies the current scale.
 */
package com.mirovel.fuze.android.ui;

final class FitOrZoomTask implements Runnable {
    final ScreenShareView screen;

    FitOrZoomTask(ScreenShareView screen) {
        this.screen = screen;
    }

    @Override
    public final void run() {
        if (this.screen.scale == -1.0d) {
            this.screen.resetZoom(true);
            this.screen.setSourceBitmap(this.screen.sourceBitmap);
            this.screen.setCursorPosition(-1, -1);
        } else {
            // keepScale is true, so scale is only clamped and the frame is redrawn.
            this.screen.applyZoom(true, this.screen.scale, false, true, null);
        }
    }
}
