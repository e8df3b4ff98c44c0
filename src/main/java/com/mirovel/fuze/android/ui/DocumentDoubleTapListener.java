/*
 * Handles double taps on the document viewer once the session has loaded. A user who cannot
 * control the laser gets the user control button shown, and the zoom switches between the fitted
 * scale and 1.0.
 */
package com.mirovel.fuze.android.ui;

import android.graphics.PointF;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * OnDoubleTapListener for DocumentViewer
 */
final class DocumentDoubleTapListener implements GestureDetector.OnDoubleTapListener {
    final DocumentViewer viewer;

    DocumentDoubleTapListener(DocumentViewer viewer){
        this.viewer = viewer;
    }

    @Override
    public final boolean onSingleTapConfirmed(MotionEvent motionEvent) {
        return false;
    }

    @Override
    public final boolean onDoubleTap(MotionEvent motionEvent) {
        boolean flag = false;
        // Acts only on ACTION_DOWN (action 0) for a loaded session; otherwise it returns false.
        if(viewer.mediaSession.isLoaded() && motionEvent.getAction() == 0) {
            if (!viewer.controlsShown && !viewer.canControlLaser()){
                viewer.controlsShown = true;
                viewer.userControlButton.setVisibility(View.VISIBLE);
                viewer.userControlButton.bringToFront();
            }
            // At the fitted scale it zooms to 1.0 around the tap and returns true. Otherwise it
            // sets the -1 sentinel so fitToWidth recomputes the fit, and returns false.
            if(viewer.baseScale == viewer.minScale){
                viewer.applyZoom(1.0D, false, new PointF(motionEvent.getX(), motionEvent.getY()));
                return true;
            }
            viewer.baseScale = -1;
            viewer.fitToWidth();
        }
        return flag;
    }

    @Override
    public final boolean onDoubleTapEvent(MotionEvent motionEvent) {
        return false;
    }
}
