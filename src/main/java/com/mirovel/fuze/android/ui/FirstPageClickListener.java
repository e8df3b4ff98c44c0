package com.mirovel.fuze.android.ui;

import android.view.View;

import com.mirovel.fuze.android.control.meeting.DocSharedObject;

/**
 * Simple inner class to handle the first page button clicks.
 */
final class FirstPageClickListener implements View.OnClickListener {

    FirstPageClickListener(DocumentOverlay owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        ((DocSharedObject)owner.control).gotoPage(1);
        // gotoPage counts from 1, so this is the first page; the controls are then refreshed to
        // match.
        owner.updatePageControls();
    } // onClick

    final DocumentOverlay owner;

} // FirstPageClickListener
