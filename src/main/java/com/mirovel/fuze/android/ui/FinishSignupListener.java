/*
 * Click handler that closes the owning SignupActivity by calling finish; it does not contact the
 * primary control.
 */
package com.mirovel.fuze.android.ui;

import android.view.View;

final class FinishSignupListener implements View.OnClickListener
{
    final SignupActivity activity;

    FinishSignupListener(final SignupActivity signupActivity)
    {
        activity = signupActivity;
    }

    @Override
    public final void onClick(final View v)
    {
        activity.finish();
    }
}
