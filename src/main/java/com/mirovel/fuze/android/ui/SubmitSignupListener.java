/*
 * Click handler that submits the signup by passing its owning activity to the static
 * SignupActivity.submitSignup.
 */
package com.mirovel.fuze.android.ui;

import android.view.View;

final class SubmitSignupListener implements View.OnClickListener
{
    final SignupActivity activity;

    SubmitSignupListener(final SignupActivity signupActivity)
    {
        activity = signupActivity;
    }

    @Override
    public final void onClick(final View v)
    {
        SignupActivity.submitSignup(activity);
    }
}
