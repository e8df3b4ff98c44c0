/*
 * Closes the alert dialog shown by the meeting time editor when the chosen start lies in the past,
 * once its OK button is pressed.
 */
package com.mirovel.fuze.android.ui;

import android.content.DialogInterface;

final class CannotScheduleDismissListener implements DialogInterface.OnClickListener {
    final MeetingTimeEditor owner;

    CannotScheduleDismissListener(MeetingTimeEditor owner) {
        this.owner = owner;
    }

    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
