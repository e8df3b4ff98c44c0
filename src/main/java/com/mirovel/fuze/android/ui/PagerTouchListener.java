package com.mirovel.fuze.android.ui;

import android.view.MotionEvent;
import android.view.View;

/**
 * Simple inner class to handle touch events on all pager views.
 */
final class PagerTouchListener implements View.OnTouchListener {

    PagerTouchListener(DocumentOverlay owner) {
        this.owner = owner;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent e) {
        owner.handleTouch(e);
        owner.restartHideTimer();
        // Every touch restarts the hide timer, and returning true consumes the event so views
        // underneath never get it.
        return true;
    } // onTouch

    final DocumentOverlay owner;

} // PagerTouchListener
