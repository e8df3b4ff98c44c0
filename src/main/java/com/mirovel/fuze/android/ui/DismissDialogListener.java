/*
 * Dialog-button handler that only dismisses the dialog, ignoring which button was pressed.
 */
package com.mirovel.fuze.android.ui;

import android.content.DialogInterface;

final class DismissDialogListener implements android.content.DialogInterface.OnClickListener {
    final BaseActivity activity;

    DismissDialogListener(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dlg, int which) {
        dlg.dismiss();
    }
}
