/*
 * Handles the cancel button of the date-and-time picker dialog: it cancels the dialog and leaves
 * the editor's start and end values untouched.
 */
package com.mirovel.fuze.android.ui;

import android.app.Dialog;
import android.view.View;

final class DateCancelListener implements View.OnClickListener {
    final MeetingTimeEditor owner;
    final Dialog dialog;

    DateCancelListener(MeetingTimeEditor owner, Dialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    public final void onClick(View v) {
        dialog.cancel();
    }
}
