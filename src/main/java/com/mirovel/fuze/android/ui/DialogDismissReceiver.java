/*
 * A broadcast receiver that dismisses the dialog it was built with on every intent it receives.
 * Which broadcasts arrive depends on where it is registered.
 */
package com.mirovel.fuze.android.ui;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.mirovel.fuze.android.FuzeMobile;

final class DialogDismissReceiver extends BroadcastReceiver {

    private Dialog dialog;

    public DialogDismissReceiver(final Dialog targetDialog) {
        dialog = targetDialog;
    }

    public final void onReceive(Context context, Intent intent) {
        FuzeMobile.getInstance().getPrimaryControl();
        dialog.dismiss();
    }
}
