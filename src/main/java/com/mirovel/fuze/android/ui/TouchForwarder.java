/*
 * Passes every touch on a view to the image panel's own touch handling.
 */
package com.mirovel.fuze.android.ui;

import android.view.MotionEvent;
import android.view.View;

final class TouchForwarder implements View.OnTouchListener {

    final ImageViewerPanel owner;

    TouchForwarder(final ImageViewerPanel panel) {
        owner = panel;
    }

    @Override
    public final boolean onTouch(final View view,
                                 final MotionEvent event) {
        owner.onTouchEvent(event);

        // Always returns true, whatever the panel returns, so the view consumes the down event and
        // keeps getting the rest of the gesture.
        return true;
    }
}
