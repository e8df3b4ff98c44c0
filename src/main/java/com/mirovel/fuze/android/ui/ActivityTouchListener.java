/*
 * Closes the home activity's open popup on any touch, then lets the touch carry on to the view.
 */
package com.mirovel.fuze.android.ui;

import android.view.MotionEvent;
import android.view.View;

final class ActivityTouchListener implements View.OnTouchListener {

    ActivityTouchListener(FuzeHomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent e) {
        if (activity.popupView != null) {
            activity.clearPopup();
        }
        // Returning false leaves the event unconsumed, so the view still handles the touch.
        return false;
    } // onTouch
    
    final FuzeHomeActivity activity;

} // ActivityTouchListener
