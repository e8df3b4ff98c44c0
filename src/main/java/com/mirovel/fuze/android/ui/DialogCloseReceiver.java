/*
 * Dismisses the dialog handed to its constructor each time a broadcast is delivered. Which
 * broadcasts arrive depends on where the receiver is registered.
 */
package com.mirovel.fuze.android.ui;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.mirovel.fuze.android.FuzeMobile;

final class DialogCloseReceiver extends BroadcastReceiver {

    private Dialog m_dialog;

    public DialogCloseReceiver( Dialog dialog ) {
        m_dialog = dialog;
    }

    public final void onReceive(Context context, Intent intent) {
        FuzeMobile.getInstance().getController();
        m_dialog.dismiss();
    }
}
