/*
 * Click listener for a phone-number dialog. It normalizes the typed number and rejects blank input
 * with a toast. Otherwise it hands the number to the status service, confirms with a toast, and
 * dismisses the dialog or dialogs. It also stores the number as the user's phone preference when
 * the flag is set.
 */
package com.mirovel.fuze.android.ui;

import android.app.Dialog;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.mirovel.fuze.android.FuzeMobile;
import com.mirovel.fuze.android.R;
import com.mirovel.fuze.android.http.PhoneNumbers;

import java.text.MessageFormat;

final class DialPhoneNumberClickListener implements android.view.View.OnClickListener {
	
	final BaseActivity activity;
	final EditText text;
	final boolean saveToPreferences;
	final Dialog dialog;
	/**
	 * Set to null by the constructor; it is dismissed after the main dialog only when it is
	 * non-null.
	 */
	final Dialog secondaryDialog;

	/**
	 * This constructor saves the number to preferences only when asked (the user's own number)
	 * and never sets a secondary dialog.
	 */
	DialPhoneNumberClickListener(
			BaseActivity activity,
			EditText text,
			Dialog dialog,
			boolean saveToPreferences) {
		this.activity = activity;
		this.text = text;
		this.saveToPreferences = saveToPreferences;
		this.dialog = dialog;
		this.secondaryDialog = null;
	}

	@Override
	public final void onClick(View v) {
		String num = text.getText().toString();
		// The normalized result is checked for null as well as for blank text before it is used.
		num = PhoneNumbers.normalizePhoneNumber(num);
		// On null or whitespace-only input, a toast asks for a number and returns before the
		// dialog is dismissed, so the user can try again.
		if (num == null || num.trim().equals("")) {
			Toast.makeText(activity, activity.getString(R.string.TEXT_ENTER_NUMBER), Toast.LENGTH_LONG).show();
			return;
		}
		// The number is sent as a one-element array, with the preference flag passed along.
		FuzeMobile.getInstance().getStatusService().setRecipients(new String[] {num}, saveToPreferences);
		Toast.makeText(
				activity,
				MessageFormat.format(
						activity.getString(R.string.TEXT_WE_ARE_FUZING_IN_0),
						num),
				Toast.LENGTH_LONG).show();
		dialog.dismiss();
		if (secondaryDialog != null) {
			secondaryDialog.dismiss();
		}
		// The stored value is trimmed, although the number handed to setRecipients was not.
		// commit() writes synchronously before returning.
		if (saveToPreferences) {
			PreferenceManager.getDefaultSharedPreferences(activity)
				.edit()
				.putString(activity.getString(R.string.PREF_USER_PHONE_NUMBER), num.trim())
				.commit();
		}
	}
}
