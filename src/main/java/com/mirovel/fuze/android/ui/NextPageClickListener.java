/*
 * Advances the shared document one page when a loaded page follows, then refreshes the page
 * controls.
 */
package com.mirovel.fuze.android.ui;

import android.view.View;

import com.mirovel.fuze.android.control.meeting.DocSharedObject;

/**
 * Simple inner class to handle the next page button clicks.
 */
final class NextPageClickListener implements View.OnClickListener {

    NextPageClickListener(DocumentOverlay owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        // i is the current page number, the index plus one. For example, index 2 gives i = 3, and
        // with 5 pages loaded gotoPage(4) runs. On the last loaded page nothing moves.
        int i = ((DocSharedObject)owner.control).getCurrentPageIndex() + 1;
        if (i < ((DocSharedObject)owner.control).getLoaderProgress()) {
            ((DocSharedObject)owner.control).gotoPage(i+1);
        }
        owner.updatePageControls();
    } // onClick

    final DocumentOverlay owner;

} // NextPageClickListener
