/*
 * Handles the registration-result broadcast for the signup screen and always closes any progress
 * dialog first. A missing message means success: the trimmed email and password are saved and put
 * into a result intent. That result is returned through ResultOkListener once the user
 * acknowledges an info dialog. An empty message marks the email field as already registered. Any
 * other message is shown in a dialog that DismissClickListener closes.
 */
package com.mirovel.fuze.android.ui;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.mirovel.fuze.android.R;

final class RegistrationReceiver extends BroadcastReceiver {
    final SignupActivity activity;

    RegistrationReceiver(SignupActivity activity) {
        this(activity, (byte) 0);
    }

    private RegistrationReceiver(SignupActivity activity, byte b) {
        super();

        this.activity = activity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        String message = (String) intent.getCharSequenceExtra("com.mirovel.fuze.android.registration_event_message");
        // Closed whatever the outcome, so the user is not left with a spinner.
        if (this.activity.progressDialog != null) {
            this.activity.progressDialog.cancel();
        }
        AlertDialog.Builder builder;
        if (message == null) {
            Intent resultIntent = new Intent();
            String username = this.activity.emailEdit.getText().toString().trim();
            String password = this.activity.passwordEdit.getText().toString().trim();
            resultIntent.putExtra("com.mirovel.fuze.android.username", username);
            resultIntent.putExtra("com.mirovel.fuze.android.password", password);
            // Credentials are stored before the dialog appears, so they are kept even if the
            // dialog is not confirmed.
            SignupActivity.saveCredentials(this.activity, username, password);
            builder = new AlertDialog.Builder(this.activity);
            builder.setMessage(this.activity.getString(R.string.TEXT_USE_FREE_ACCOUNT_FROM_COMPUTER));
            // The result intent goes back only when OK is pressed.
            builder.setPositiveButton(this.activity.getString(R.string.TEXT_OK), new ResultOkListener(this, resultIntent));
            builder.create().show();
        } else if (message == null || "".equals(message)) {
            this.activity.emailError.setText(this.activity.getString(R.string.TEXT_EMAIL_ALREADY_REGISTERED));
            // -65536 is opaque red (0xFFFF0000) in Android's ARGB colour ints.
            this.activity.emailError.setTextColor(-65536);
        } else {
            builder = new AlertDialog.Builder(this.activity);
            builder.setMessage(message).setPositiveButton(this.activity.getString(R.string.TEXT_OK), new DismissClickListener(this)).show();
        }
    }
}
