package com.mirovel.fuze.android.ui;

import android.content.DialogInterface;
import android.preference.PreferenceManager;
import android.widget.Spinner;

import com.mirovel.fuze.android.R;

/**
 * An on dismissal listener invoked from a login screen's host selection.
 * <p>
 * Saves the selected host when the dialog is dismissed.
 *
 */
final class HostSpinnerListener implements DialogInterface.OnDismissListener {

  /** The application activity. */
  final LoginActivity activity;
  
  /** The host selection spinner element in the dialog. */
  final Spinner hostSpinner;
  
  /**
   * Instantiates a new host spinner listener.
   *
   * @param activity the LoginActivity context
   * @param hostSpinner the host selection spinner element
   */
  HostSpinnerListener(LoginActivity activity, Spinner hostSpinner) {
    this.activity = activity;
    this.hostSpinner = hostSpinner;
  }
  
  @Override
  public final void onDismiss(DialogInterface dialog) {
    // This runs on every dismissal, so the selected host is saved whether the dialog was confirmed
    // or cancelled.
    String host = (String)this.hostSpinner.getSelectedItem();

    // commit() writes the preference before returning, so a later read sees the new host.
    PreferenceManager.getDefaultSharedPreferences(this.activity).edit().
    putString(this.activity.getString(R.string.PREF_HOST), host).
    commit();
  }
}
