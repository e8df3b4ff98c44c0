/*
 * Positive button of a confirmation dialog: closes the dialog, then asks the shared playback
 * controller to set the flag named by target to true.
 */
package com.mirovel.fuze.android.ui;

import android.content.DialogInterface;

import com.mirovel.fuze.android.FuzeMobile;

final class ConfirmClickListener implements DialogInterface.OnClickListener {
    final ActiveContentPanel owner;
    final String target;

    ConfirmClickListener(ActiveContentPanel owner, String target) {
        this.owner = owner;
        this.target = target;
    }

    public final void onClick(DialogInterface dialog, int id) {
        dialog.dismiss();
        FuzeMobile.getInstance().getPlaybackController().setFlag(this.target, true);
    }
}
