/*
 * When the signup dialog is cancelled, tells the application's primary control to cancel the
 * signup, then dismisses the dialog.
 */
package com.mirovel.fuze.android.ui;

import android.content.DialogInterface;

import com.mirovel.fuze.android.FuzeMobile;

final class CancelSignupListener implements DialogInterface.OnCancelListener
{
    final SignupActivity activity;

    CancelSignupListener(final SignupActivity signupActivity)
    {
        activity = signupActivity;
    }

    @Override
    public final void onCancel(final DialogInterface dialog)
    {
        // The cast requires the activity's application object to be FuzeMobile.
        final FuzeMobile app = (FuzeMobile)activity.getApplication();
        app.getPrimaryControl().cancelSignup();

        dialog.dismiss();
    }
}
