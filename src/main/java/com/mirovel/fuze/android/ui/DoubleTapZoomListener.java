/*
 * Double-tap handler for ScreenSharingView that switches between the fitted zoom and scale 1,
 * anchored at the tapped point.
 */
package com.mirovel.fuze.android.ui;

import android.graphics.PointF;
import android.view.GestureDetector;
import android.view.MotionEvent;

final class DoubleTapZoomListener implements GestureDetector.OnDoubleTapListener
{
    final ScreenSharingView view;

    DoubleTapZoomListener(final ScreenSharingView screenSharingView)
    {
        view = screenSharingView;
    }

    @Override
    public final boolean onDoubleTap(final MotionEvent e)
    {
        boolean doubleTap;
        // With no frame shown, the tap is consumed without zooming.
        if (view.currentBitmap == null)
        {
            doubleTap = true;
        }
        else if (e.getAction() == MotionEvent.ACTION_DOWN)
        {
            // At the fitted scale (baseScale equals minScale), a double tap zooms to scale 1 and
            // keeps the tapped screen point over the same image point. At any other scale, both
            // scales are reset to -1, so fitImage recomputes the fit from the container size.
            if (view.baseScale == view.minScale)
            {
                view.zoomTo(false, 1, false, false, new PointF(e.getX(), e.getY()));
                doubleTap = true;
            }
            else
            {
                // restore original zoom state
                view.baseScale = -1;
                view.minScale = -1;
                view.fitImage(false);
                view.setBitmap(view.sourceBitmap);
                view.setScroll(-1, -1);
                doubleTap = true;
            }
        }
        else
        {
            doubleTap = false;
        }
        return doubleTap;
    }

    @Override
    public final boolean onDoubleTapEvent(final MotionEvent e)
    {
        // Returning true consumes the events inside the double-tap gesture.
        return true;
    }

    @Override
    public final boolean onSingleTapConfirmed(final MotionEvent e)
    {
        // Returning false leaves confirmed single taps unhandled here.
        return false;
    }

}
