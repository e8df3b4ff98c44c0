/*
 * Button handler for the error-message dialog shown by RegistrationReceiver; pressing it closes
 * that dialog and does nothing else.
 */
package com.mirovel.fuze.android.ui;

import android.content.DialogInterface;

final class DismissClickListener implements DialogInterface.OnClickListener {
    final RegistrationReceiver receiver;

    DismissClickListener(RegistrationReceiver registrationReceiver) {
        this.receiver = registrationReceiver;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
