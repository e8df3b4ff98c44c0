/*
 * When the dialog is cancelled, for example by back or an outside tap, the activity's call dialog
 * is closed.
 */
package com.mirovel.fuze.android.ui;

import android.content.DialogInterface;

final class HideCancelListener implements DialogInterface.OnCancelListener {
    final BaseActivity activity;

    HideCancelListener(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCancel(DialogInterface dlg) {
        activity.dismissCallDialog();
    }
}
