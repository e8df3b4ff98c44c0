package com.mirovel.fuze.android.ui;

import android.view.View;

/**
 * An on click listener invoked from a login screen's cancel button.
 * <p>
 * Finishes the {@link LoginActivity}.
 *
 */
final class LoginCancelListener implements View.OnClickListener {
  
  /** The Application activity. */
  final LoginActivity activity;

  /**
   * Instantiates a new login cancel listener.
   *
   * @param activity the LoginActivity context
   */
  LoginCancelListener(LoginActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onClick(View v) {
    // This closes the login screen without starting a login. Nothing is saved here.
    this.activity.finish();
  }
}
