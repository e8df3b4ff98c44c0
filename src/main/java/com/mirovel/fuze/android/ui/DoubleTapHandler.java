package com.mirovel.fuze.android.ui;

import android.graphics.PointF;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Double-tap handling for the image panel: it toggles between a zoom around the tapped point and a
 * reset of the scale.
 */
final class DoubleTapHandler implements GestureDetector.OnDoubleTapListener {

    final ImageViewerPanel owner;

    DoubleTapHandler(final ImageViewerPanel panel) {
        owner = panel;
    }

    @Override
    public final boolean onDoubleTap(final MotionEvent event) {
        boolean result = false;

        // Only the down action of the double tap is handled, so one gesture takes one zoom step.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (owner.bitmap != null) {
                // A first double tap also turns on panning mode when panning is not already
                // enabled, and shows the user control button above the image.
                if (!owner.panning && !ImageViewerPanel.isPanEnabled()) {
                    owner.panning = true;

                    owner.userControlButton.setVisibility(View.VISIBLE);
                    owner.userControlButton.bringToFront();
                }

                // At minimum scale this zooms to 1.0 around the tap point; at any other scale it
                // sets scale to -1.0 and calls resetScale. Either way it ends with onTouchEnd.
                if (owner.scale == owner.minScale) {
                    owner.zoomTo(1.0, false, new PointF(event.getX(), event.getY()));
                    owner.onTouchEnd();
                } else {
                    owner.scale = -1.0;
                    ImageViewerPanel.resetScale(owner);

                    if (owner.zoomListener != null) {
                        owner.zoomListener.onComplete();
                    }
                    owner.onTouchEnd();
                }
                // True is returned only when a bitmap was present and the tap was handled, so
                // other taps fall through.
                result = true;
            }
        }

        return result;
    }

    @Override
    public final boolean onDoubleTapEvent(final MotionEvent event) {
        return false;
    }

    @Override
    public final boolean onSingleTapConfirmed(final MotionEvent event) {
        return false;
    }
}
