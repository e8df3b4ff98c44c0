/*
 * Handles the positive button of the editor's wrong-end-time alert. It only dismisses the alert
 * and leaves the times for the user to correct.
 */
package com.mirovel.fuze.android.ui;

import android.content.DialogInterface;

final class EndTimeErrorDismissListener implements DialogInterface.OnClickListener {
    final MeetingDateTimeEditor editor;

    EndTimeErrorDismissListener(MeetingDateTimeEditor meetingDateTimeEditor) {
        editor = meetingDateTimeEditor;
    }
    public final void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }
}
