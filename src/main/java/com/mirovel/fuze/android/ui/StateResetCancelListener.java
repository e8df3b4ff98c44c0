/*
 * Cancel listener for a dialog: when the dialog is cancelled, for example with the back button, it
 * asks the activity to dismiss its join dialog.
 */
package com.mirovel.fuze.android.ui;

import android.content.DialogInterface;

/**
 * Cancel listener that dismisses the join dialog.
 */
final class StateResetCancelListener implements DialogInterface.OnCancelListener {
    final BaseActivity viewer;

    StateResetCancelListener(BaseActivity viewer) {
        this.viewer = viewer;
    }

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        viewer.dismissJoinDialog();
    }
}
