/*
 * OK handler for the registration-success dialog. It closes the dialog, returns the username and
 * password intent as the activity result, and finishes signup.
 */
package com.mirovel.fuze.android.ui;

import android.content.DialogInterface;
import android.content.Intent;

final class ResultOkListener implements DialogInterface.OnClickListener {
    final Intent intent;
    final RegistrationReceiver receiver;

    ResultOkListener(RegistrationReceiver registrationReceiver, Intent intent) {
        this.receiver = registrationReceiver;
        this.intent = intent;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
        // -1 is Activity.RESULT_OK.
        this.receiver.activity.setResult(-1, this.intent);
        this.receiver.activity.finish();
    }
}
