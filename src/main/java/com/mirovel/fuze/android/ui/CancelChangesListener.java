/*
 * Negative-button handler of the discard-changes dialog built in confirmChanges. It only dismisses
 * the dialog, so the pending panel switch never runs.
 */
package com.mirovel.fuze.android.ui;

import android.content.DialogInterface;

final class CancelChangesListener implements DialogInterface.OnClickListener {
    CancelChangesListener(final LeftPanelController c) {
        this.controller = c;
    }

    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
    final LeftPanelController controller;
}
