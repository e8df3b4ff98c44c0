/*
 * On each dismissal of its dialog, saves the spinner's currently selected host string to the
 * default shared preferences. The key is the text of the PREF_HOST string resource, so whatever
 * item is selected at that moment is stored.
 */
package com.mirovel.fuze.android.ui;

import android.content.DialogInterface;
import android.preference.PreferenceManager;
import android.widget.Spinner;

import com.mirovel.fuze.android.R;

final class HostSpinnerDismissListener implements DialogInterface.OnDismissListener {
        final LoginActivity activity;
        final Spinner hostSpinner;
        
        HostSpinnerDismissListener(final LoginActivity activity, final Spinner hostSpinner) {
            this.activity = activity;
            this.hostSpinner = hostSpinner;
        }

        public final void onDismiss(final DialogInterface dialog) {
            // The selected item is cast to String, so the spinner must hold strings. With no
            // selection, getSelectedItem gives null and null is stored. commit writes
            // synchronously.
            final String newVal = (String) hostSpinner.getSelectedItem();
            PreferenceManager.getDefaultSharedPreferences(activity).edit()
                    .putString(
                            activity.getString(R.string.PREF_HOST),
                            newVal).commit();
        }
    }
