package com.mirovel.fuze.android.ui;

import android.view.View;

/**
 * An on click listener invoked from a login screen's submit button.
 *
 */
final class LoginSubmitListener implements View.OnClickListener {
  
  /** The application activity. */
  final LoginActivity activity;
  
  /**
   * Instantiates a new login submit listener.
   *
   * @param activity the LoginActivity context
   */
  LoginSubmitListener(LoginActivity activity) {
    this.activity = activity;
  }
  
  @Override
  public final void onClick(View v) { 
    // The loginStarted flag blocks repeat submits. markLoginStarted must run before returnCredentials.
    if (!this.activity.loginStarted) {
      LoginActivity.markLoginStarted(this.activity);
      LoginActivity.returnCredentials(this.activity);
    }
  }
}
