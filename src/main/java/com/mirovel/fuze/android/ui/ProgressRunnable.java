/*
 * Applies one progress broadcast to WelcomeActivity's progress dialog, choosing a case from the
 * integer result extra. Result 0 updates the message and percentage, 200 fills the bar and starts
 * LaunchHomeThread, and 400 closes the dialog and reports the error. Any other value, or a missing
 * dialog, changes nothing.
 */
package com.mirovel.fuze.android.ui;

import android.app.AlertDialog;
import android.content.Intent;

import com.mirovel.fuze.android.R;

final class ProgressRunnable implements Runnable {

  /** The receiver. */
  final ProgressReceiver receiver;

  /** The intent. */
  final Intent intent;

  /**
   * @param pReceiver pReveiver
   * @param pIntent pIntent
   */
  ProgressRunnable(ProgressReceiver pReceiver, Intent pIntent) {
    this.receiver = pReceiver;
    this.intent = pIntent;
  }

  /*
   * (non-Javadoc)
   * @see java.lang.Runnable#run()
   */
  @Override
  public final void run() {
    if (this.receiver.activity.progressDialog4 != null) {
      // An intent without a result extra defaults to 0 and is treated as an in-progress update.
      int result = intent.getIntExtra("result", 0);

      switch (result) {
        case 0:

          // in-progress update

          String message =
              intent.getCharSequenceExtra("step") != null ? intent.getCharSequenceExtra(
                  "step").toString() : "";
          // A missing step gives an empty message and a missing progress gives 0.
          int progress = intent.getIntExtra("progress", 0);

          this.receiver.activity.progressDialog4.setMessage(message);
          this.receiver.activity.progressDialog4.setProgress(progress);

          break;

        case 200:

          // indicate completion and launch home activity

          this.receiver.activity.progressDialog4.setProgress(100);

          // LaunchHomeThread keeps this runnable to reach the activity through receiver.
          Thread launchHome = new LaunchHomeThread(this);
          launchHome.start();

          break;
        case 400:

          // display error message

          this.receiver.activity.progressDialog4.dismiss();
          message = intent.getStringExtra("message");

          // The message is compared case-insensitively with the localized account-expired text; a
          // match opens the status page instead of an alert.
          if (message != null
              && message.equalsIgnoreCase(this.receiver.activity.getString(R.string.TEXT_ACCOUNT_EXPIRED))) {
            this.receiver.activity.openStatusPage();
          }

          else {
            // A null message falls back to the invalid username or password text; the OK button
            // uses ErrorDialogListener, which only dismisses the alert.
            new AlertDialog.Builder(this.receiver.activity).setMessage(
                message == null ? this.receiver.activity
                    .getString(R.string.TEXT_INVALID_USERNAME_OR_PASSWORD) : message).setPositiveButton(
                this.receiver.activity.getString(R.string.TEXT_OK), new ErrorDialogListener(this)).show();
          }

          break;
        default:
      }
    }
  }
}
