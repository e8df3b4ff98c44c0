package com.mirovel.fuze.android.ui;

import android.view.View;

/**
 * An on click listener invoked from a login screen button.
 * <p>
 * Brings up the activity's dialog with ID 1.
 *
 */
final class LoginDialogListener implements View.OnClickListener {
  
  /** The application activity. */
  final LoginActivity activity;
  
  /**
   * Instantiates a new login dialog listener.
   *
   * @param activity the LoginActivity context
   */
  LoginDialogListener(LoginActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onClick(View v) {
    // ID 1 must be the ID the activity's dialog creation handles, or no login dialog is shown.
    this.activity.showDialog(1);
  }
}
