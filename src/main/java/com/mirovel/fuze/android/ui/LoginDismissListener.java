package com.mirovel.fuze.android.ui;

import android.app.Dialog;
import android.view.View;

/**
 * An on click listener invoked from a button on a login screen dialog.
 * <p>
 * Dismisses the dialog.
 *
 */
final class LoginDismissListener implements View.OnClickListener {
  
  /** The application activity. */
  final LoginActivity activity;
  
  /** Reference to the dialog that needs dismissed. */
  final Dialog dialog;
  
  /**
   * Instantiates a new login dismiss listener.
   *
   * @param activity the LoginActivity context
   * @param dialog the dialog to dismiss
   */
  LoginDismissListener(LoginActivity activity, Dialog dialog) {
    this.activity = activity;
    this.dialog = dialog;
  }
  
  @Override
  public final void onClick(View v) {
    // Only the dialog is dismissed. The activity and any entered values stay as they are.
    this.dialog.dismiss();
  }
}
