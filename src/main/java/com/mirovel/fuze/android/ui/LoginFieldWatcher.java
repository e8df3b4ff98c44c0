package com.mirovel.fuze.android.ui;

import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.mirovel.fuze.android.FuzeMobile;
import com.mirovel.fuze.android.R;
import com.mirovel.fuze.android.control.SessionControl;

/**
 * An on text change listener invoked from a login screen's fields.
 * <p>
 * Invoked when the text in email or password fields change.
 *
 */
final class LoginFieldWatcher implements TextWatcher {
  
  /** The application activity. */
  final LoginActivity activity;
  
  /**
   * Instantiates a new login field watcher.
   *
   * @param activity the LoginActivity context
   */
  LoginFieldWatcher(LoginActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void afterTextChanged(Editable text) {
    
  }

  @Override
  public final void beforeTextChanged(CharSequence text, int start, int count, int after) {
    
  }

  @Override
  public final void onTextChanged(CharSequence text, int start, int before, int count) {
    // Login stays disabled while either field is empty or only whitespace. The button is switched
    // only when its state actually changes.
    if (this.activity.emailField.getText().toString().trim().equals("") || this.activity.passwordField.getText().toString().trim().equals("")) {
      if (this.activity.loginButton.isEnabled()) {
        this.activity.loginButton.setEnabled(false);
      }
      SessionControl control = ((FuzeMobile)this.activity.getApplication()).getController();
      // A special word in the password field switches between the default and the beta server
      if (control != null && !control.isOnline() && this.activity.passwordField.getText().toString().equals("sofia")) {
        String value = this.activity.getString(R.string.DEFAULT_SERVER_SETTING);
        // If the stored host differs from the default, it is reset to the default and the server
        // address is hidden. Otherwise the first beta server is stored and the address is shown.
        if (!PreferenceManager.getDefaultSharedPreferences(this.activity).getString(this.activity.getString(R.string.PREF_HOST), value).equals(value)) {
          PreferenceManager.getDefaultSharedPreferences(this.activity).edit().
          putString(this.activity.getString(R.string.PREF_HOST), value).
          commit();
          this.activity.serverAddressText.setVisibility(View.GONE);
        }
        else {
          PreferenceManager.getDefaultSharedPreferences(this.activity).edit().
          putString(this.activity.getString(R.string.PREF_HOST), this.activity.getResources().getStringArray(R.array.SERVERS_BETA)[0]).
          commit();
          this.activity.serverAddressText.setVisibility(View.VISIBLE);
        }
        // Clearing the field runs this watcher again. The password is then empty and no longer
        // matches, so the only effect is to keep login disabled.
        this.activity.passwordField.setText("");
      }
    }
    else if (!this.activity.loginButton.isEnabled()) {
      this.activity.loginButton.setEnabled(true);
    }
  }
}
