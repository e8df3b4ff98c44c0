/*
 * When the dialog it is attached to is cancelled, asks the application's controller to cancel the
 * pending signup, then dismisses that dialog.
 */
package com.mirovel.fuze.android.ui;

import android.content.DialogInterface;

import com.mirovel.fuze.android.FuzeMobile;

final class SignupCancelListener implements DialogInterface.OnCancelListener {
    final SignupActivity activity;

    SignupCancelListener(SignupActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        ((FuzeMobile) this.activity.getApplication()).getController().cancelSignup();
        dialog.dismiss();
    }
}
