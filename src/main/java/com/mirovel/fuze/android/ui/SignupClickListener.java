/*
 * Hands the click to SignupActivity.validateAndRegister, passing the activity because that method
 * is static.
 */
package com.mirovel.fuze.android.ui;

import android.view.View;

final class SignupClickListener implements View.OnClickListener {
    final SignupActivity activity;

    SignupClickListener(SignupActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        SignupActivity.validateAndRegister(this.activity);
    }
}
