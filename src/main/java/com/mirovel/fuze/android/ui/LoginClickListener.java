/*
 * Login button handler. Unless a login is already requested, it shows progress and starts the
 * session manager, so taps while loginRequested is true do nothing.
 */
package com.mirovel.fuze.android.ui;

import android.view.View;

final class LoginClickListener implements View.OnClickListener {
    final LoginActivity activity;

    LoginClickListener(final LoginActivity activity) {
        this.activity = activity;
    }

    public final void onClick(View v) {
        if(!activity.loginRequested) {
            activity.showProgress();
            activity.runSessionManager();
        }
    }

}
