/*
 * Moves the shared document to its last loaded page and refreshes the overlay's page controls.
 */
package com.mirovel.fuze.android.ui;

import android.view.View;

import com.mirovel.fuze.android.control.meeting.DocSharedObject;

/**
 * Simple inner class to handle the last page button clicks.
 */
final class LastPageClickListener implements View.OnClickListener {

    LastPageClickListener(DocumentOverlay owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        ((DocSharedObject)owner.control).gotoPage(1);
        // Loader progress is used as the last page number; for example, with 7 pages loaded the
        // document goes to page 7.
        int pg = ((DocSharedObject)owner.control).getLoaderProgress();
        ((DocSharedObject)owner.control).gotoPage(pg);
        owner.updatePageControls();
    } // onClick

    final DocumentOverlay owner;

} // LastPageClickListener
