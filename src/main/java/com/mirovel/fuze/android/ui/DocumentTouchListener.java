/*
 * Forwards every touch on the page image to the viewer's onTouchEvent and returns true, so the
 * view keeps receiving the rest of each gesture.
 */
package com.mirovel.fuze.android.ui;

import android.view.MotionEvent;
import android.view.View;

final class DocumentTouchListener implements View.OnTouchListener {
    final DocumentViewer viewer;

    DocumentTouchListener(DocumentViewer viewer){
        this.viewer = viewer;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent){
        viewer.onTouchEvent(motionEvent);
        return true;
    }
}
