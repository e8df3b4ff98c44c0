/*
 * Dialog button handler: whichever button it is attached to, a click ends the session through the
 * app's primary control and then dismisses the dialog.
 */
package com.mirovel.fuze.android.ui;

import android.content.DialogInterface;

import com.mirovel.fuze.android.FuzeMobile;

/**
 * Dialog button listener that ends the session and dismisses the dialog.
 */
final class SessionEndDialogListener implements DialogInterface.OnClickListener {
    final BaseActivity activity;

    SessionEndDialogListener(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        FuzeMobile.getInstance().getPrimaryControl().endSession();
        dialogInterface.dismiss();
    }
}
