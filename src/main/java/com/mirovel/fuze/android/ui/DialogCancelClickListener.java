/*
 * Closes the date and time picker dialog without changing the editor's times. The stored editor
 * reference is not read.
 */
package com.mirovel.fuze.android.ui;

import android.app.Dialog;
import android.view.View;

final class DialogCancelClickListener implements View.OnClickListener {
    final MeetingDateTimeEditor editor;
    final Dialog dialog;

    DialogCancelClickListener(MeetingDateTimeEditor meetingDateTimeEditor, Dialog dialog2) {
        editor = meetingDateTimeEditor;
        dialog = dialog2;
    }
    public final void onClick(View view) {
        dialog.cancel();
    }
}
