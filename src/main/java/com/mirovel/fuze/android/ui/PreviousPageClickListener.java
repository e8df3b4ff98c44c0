/*
 * Moves the shared document back one page unless it is on the first page, then refreshes the page
 * controls.
 */
package com.mirovel.fuze.android.ui;

import android.view.View;

import com.mirovel.fuze.android.control.meeting.DocSharedObject;

/**
 * Simple inner class to handle the previous page button clicks.
 */
final class PreviousPageClickListener implements View.OnClickListener {

    PreviousPageClickListener(DocumentOverlay owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        // i is the current page number; for example, index 3 gives page 4 and gotoPage(3), while
        // index 0 gives page 1 and no move.
        int i = ((DocSharedObject)owner.control).getCurrentPageIndex() + 1;
        if (i > 1) {
            ((DocSharedObject)owner.control).gotoPage(i-1);
        }
        owner.updatePageControls();
    } // onClick

    final DocumentOverlay owner;

} // PreviousPageClickListener
