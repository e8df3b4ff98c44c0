package com.mirovel.fuze.android.ui;

import android.content.DialogInterface;

import com.mirovel.fuze.android.FuzeMobile;

final class RejectMeetingRequestListener implements DialogInterface.OnClickListener {
    final ActiveContentPanel owner;
    final String target;

    RejectMeetingRequestListener(ActiveContentPanel owner, String target) {
        this.owner = owner;
        this.target = target;
    }

    /**
     * Closes the dialog, then sets the flag for target to false on the playback controller, so the
     * waiting attendee is not admitted.
     */
    public final void onClick(DialogInterface dialog, int id) {
        dialog.dismiss();
        FuzeMobile.getInstance().getPlaybackController().setFlag(this.target, false);
    }
}
