/*
 * Toggles zoom on a double tap in the screen-share view. At the fit scale, it zooms to scale 1
 * around the tapped point; at any other scale, it returns to fit-to-container. Before a frame has
 * arrived, taps are reported as handled and nothing changes.
 */
package com.mirovel.fuze.android.ui;

import android.graphics.PointF;
import android.view.GestureDetector;
import android.view.MotionEvent;

final class ScreenShareGestureListener implements GestureDetector.OnDoubleTapListener {
    final ScreenShareView view;

    ScreenShareGestureListener(ScreenShareView screen) {
        this.view = screen;
    }

    @Override
    public final boolean onDoubleTap(MotionEvent event) {
        boolean handled = true;

        if (this.view.screenBitmap != null) {
            // 0 is MotionEvent.ACTION_DOWN; other actions are reported as unhandled.
            if (event.getAction() == 0) {
                if (this.view.scale == this.view.fitScale) {
                    this.view.applyZoom(false, 1.0d, false, false, new PointF(event.getX(), event.getY()));
                } else {
                    // Setting both to -1 makes resetZoom recompute the fit scale from the
                    // container and frame sizes.
                    this.view.scale = -1.0d;
                    this.view.fitScale = -1.0d;
                    this.view.resetZoom(false);
                    this.view.setSourceBitmap(this.view.sourceBitmap);
                    this.view.setCursorPosition(-1, -1);
                }
                handled = true;
            } else {
                handled = false;
            }
        }
        return handled;
    }

    @Override
    public final boolean onDoubleTapEvent(MotionEvent event) {
        // Consumes every event inside the double-tap gesture.
        return true;
    }

    @Override
    public final boolean onSingleTapConfirmed(MotionEvent event) {
        return false;
    }
}
