package com.mirovel.fuze.android.ui;

import android.content.DialogInterface;

import com.mirovel.fuze.android.FuzeMobile;

/**
 * Yes button of the share prompt shown after an upload to the focused meeting: makes the uploaded
 * media the meeting's shown item by its id. AlertDialog closes itself after the press.
 */
final class ShareMediaListener implements DialogInterface.OnClickListener {

    ShareMediaListener(FuzeHomeActivity activity, String mediaId) {
        this.activity = activity;
        this.mediaId = mediaId;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        FuzeMobile.getInstance().getPlaybackController().selectName(mediaId);
    } // onClick

    final FuzeHomeActivity activity;
    final String mediaId;

} // ShareMediaListener
