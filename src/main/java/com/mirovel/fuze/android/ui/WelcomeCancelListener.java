/*
 * Handles cancellation of a welcome-screen dialog. It disconnects the session controller taken
 * from the FuzeMobile application object when one exists, and dismisses the dialog whether or not
 * a controller was found.
 */
package com.mirovel.fuze.android.ui;

import android.content.DialogInterface;

import com.mirovel.fuze.android.FuzeMobile;
import com.mirovel.fuze.android.control.SessionControl;

final class WelcomeCancelListener implements DialogInterface.OnCancelListener {

  /** The activity. */
  final WelcomeActivity activity;

  /**
   * @param wActivity w act
   */
  WelcomeCancelListener(WelcomeActivity wActivity) {
    this.activity = wActivity;
  }

  /*
   * (non-Javadoc)
   * @see android.content.DialogInterface.OnCancelListener#onCancel( android.content.DialogInterface)
   */
  @Override
  public final void onCancel(DialogInterface dialog) {
    SessionControl controller = ((FuzeMobile) activity.getApplication()).getController();

    if (controller != null) {
      controller.disconnect();
    }
    dialog.dismiss();
  }
}
