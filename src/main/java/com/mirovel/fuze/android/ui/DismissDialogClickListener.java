/*
 * Dismisses the dialog it holds when the attached view is clicked, for buttons that do not close
 * the dialog on their own.
 */
package com.mirovel.fuze.android.ui;

import android.app.Dialog;
import android.view.View;

final class DismissDialogClickListener implements View.OnClickListener {
    final BaseActivity activity;
    final Dialog dialog;

    DismissDialogClickListener(BaseActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        dialog.dismiss();
    }
}
