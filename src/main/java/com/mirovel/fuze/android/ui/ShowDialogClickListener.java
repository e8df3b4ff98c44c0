/*
 * Banner tap handler that shows the dialog passed in, the presence view given to
 * NotificationBanner.
 */
package com.mirovel.fuze.android.ui;

import android.app.Dialog;
import android.view.View;

final class ShowDialogClickListener implements View.OnClickListener {
    final NotificationBanner owner;
    final Dialog dialog;

    ShowDialogClickListener(NotificationBanner owner, Dialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        dialog.show();
    }
}
