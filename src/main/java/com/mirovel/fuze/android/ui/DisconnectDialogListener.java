/*
 * Confirm-button handler that tells the controller to disconnect and then dismisses the dialog.
 */
package com.mirovel.fuze.android.ui;

import android.content.DialogInterface;

import com.mirovel.fuze.android.FuzeMobile;

final class DisconnectDialogListener implements android.content.DialogInterface.OnClickListener {
    final BaseActivity activity;

    DisconnectDialogListener(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dlg, int which) {
        FuzeMobile.getInstance().getController().disconnect();
        dlg.dismiss();
    }
}
