/*
 * Runs the account signup form: name, email, password with confirmation, and telephone. onCreate
 * picks a layout, looks up every field and its matching error label, fills the phone from the
 * device when it can, and registers a receiver for "Fuze Registration" broadcasts, which onDestroy
 * unregisters. validateAndRegister checks each field, writes a red message or clears the label for
 * each one, and only when every check passes shows a spinner and hands the trimmed values to the
 * application's client. isValidEmail is a pure character-level email check, and saveCredentials
 * writes a user name and password to the default shared preferences.
 */
package com.mirovel.fuze.android.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.mirovel.fuze.android.FuzeMobile;
import com.mirovel.fuze.android.R;

import java.util.regex.Pattern;

public class SignupActivity extends BaseActivity {

	private RegistrationReceiver registrationReceiver;

	private Button submitButton;
	private Button cancelButton;

	EditText firstNameEdit;
	EditText lastNameEdit;
	EditText emailEdit;
	EditText passwordEdit;
	EditText confirmEdit;
	EditText telEdit;

	TextView firstNameError;
	TextView lastNameError;
	TextView emailError;
	TextView passwordError;
	TextView confirmError;
	TextView telError;

	ProgressDialog progressDialog;

	/**
	 * Checks every signup field, showing an error next to each invalid
	 * one.  When all fields are valid, a progress dialog is shown and the
	 * registration is sent.
	 *
	 * @param activity	SignupActivity
	 */
	static void validateAndRegister(SignupActivity activity)
	{
		// The first-name check assigns this flag either way; every later check can only set it
		// false. So the form counts as valid only when all six checks pass.
		boolean valid;

		if (activity.firstNameEdit.getText().toString().trim().equals(""))
		{
			activity.firstNameError.setText(activity.getString(R.string.ALERT_PLEASE_ENTER_FIRST_NAME));
			activity.firstNameError.setTextColor(Color.RED);
			valid = false;
		}
		else
		{
			activity.firstNameError.setText("");
			valid = true;
		}

		if (activity.lastNameEdit.getText().toString().trim().equals(""))
		{
			activity.lastNameError.setText(activity.getString(R.string.ALERT_PLEASE_ENTER_LAST_NAME));
			activity.lastNameError.setTextColor(Color.RED);
			valid = false;
		}
		else
		{
			activity.lastNameError.setText("");
		}

		String email = activity.emailEdit.getText().toString().trim();

		// An empty email fails here even though isValidEmail itself returns true for an empty
		// string.
		if (!email.equals("") && isValidEmail(email))
		{
			activity.emailError.setText("");
		}
		else
		{
			activity.emailError.setText(activity.getString(R.string.TEXT_PLEASE_USE_VALID_EMAIL));
			activity.emailError.setTextColor(Color.RED);
			valid = false;
		}

		if (activity.telEdit.getText().toString().trim().equals(""))
		{
			activity.telError.setText(activity.getString(R.string.TEXT_ENTER_TELEPHONE));
			activity.telError.setTextColor(Color.RED);
			valid = false;
		}
		else
		{
			activity.telError.setText("");
		}

		String password = activity.passwordEdit.getText().toString().trim();
		String confirm = activity.confirmEdit.getText().toString().trim();
		int length = password.length();
		// matches() must cover the whole string, hence the leading and trailing ".*". For input
		// "abc123" both patterns succeed.
		boolean hasDigit = Pattern.matches(".*[0-9].*", password);
		boolean hasLetter = Pattern.matches(".*[a-zA-Z].*", password);

		// These branches are checked in order, so only the first failing rule is shown. "ab1"
		// reports the six-character rule, and "abcdefg" (seven letters, no digit) reports the
		// digit rule. The length is taken after trimming.
		if (length < 6)
		{
			activity.passwordError.setText(activity.getString(R.string.TEXT_PASSWORD_MUST_HAVE_SIX_LETTERS));
			activity.passwordError.setTextColor(Color.RED);
			valid = false;
		}
		else if (!hasDigit)
		{
			activity.passwordError.setText(activity.getString(R.string.TEXT_PASSWORD_MUST_HAVE_ONE_DIGIT));
			activity.passwordError.setTextColor(Color.RED);
			valid = false;
		}
		else if (!hasLetter)
		{
			activity.passwordError.setText(activity.getString(R.string.TEXT_PASSWORD_MUST_HAVE_ONE_LETTER));
			activity.passwordError.setTextColor(Color.RED);
			valid = false;
		}
		else
		{
			activity.passwordError.setText("");
		}

		// The comparison is exact and case-sensitive on the trimmed values. It runs even when the
		// password itself failed, so both labels can show errors at once.
		if (!confirm.equals(password))
		{
			activity.confirmError.setText(activity.getString(R.string.TEXT_PASSWORD_FIELD_NOT_MATCH));
			activity.confirmError.setTextColor(Color.RED);
			valid = false;
		}
		else
		{
			activity.confirmError.setText("");
		}

		if (valid)
		{
			// The dialog can be dismissed with Back, which goes to SignupCancelListener, but
			// touches outside it are ignored.
			activity.progressDialog = new ProgressDialog(activity);
			activity.progressDialog.setMessage(activity.getString(R.string.TEXT_REGISTERING));
			activity.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			activity.progressDialog.setCancelable(true);
			activity.progressDialog.setCanceledOnTouchOutside(false);
			activity.progressDialog.setOnCancelListener(new SignupCancelListener(activity));
			activity.progressDialog.show();

			((FuzeMobile) activity.getApplication()).getClient()
				.register(activity.firstNameEdit.getText().toString().trim(),
					activity.lastNameEdit.getText().toString().trim(),
					activity.emailEdit.getText().toString().trim(),
					activity.passwordEdit.getText().toString().trim(),
					activity.telEdit.getText().toString().trim());
		}

	} // validateAndRegister

	/**
	 * Stores the user name and password in the default shared preferences.
	 *
	 * @param activity	SignupActivity
	 * @param username	String
	 * @param password	String
	 */
	static void saveCredentials(SignupActivity activity, String username, String password)
	{
		// commit() writes synchronously and returns whether it succeeded; that result is not
		// checked here. Both keys come from string resources.
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(activity).edit();
		editor.putString(activity.getString(R.string.PREF_USERNAME), username);
		editor.putString(activity.getString(R.string.PREF_PASSWORD), password);
		editor.commit();

	} // saveCredentials

	/* (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 * @param savedInstanceState	Bundle
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Setup the signup UI.
		if (BaseActivity.isSmallScreen(this) &&
			(getResources().getConfiguration().screenLayout &
			Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL)
		{
			setContentView(R.layout.signup_small);
		}
		else
		{
			setContentView(R.layout.signup);

		}

		getWindow().setBackgroundDrawable(new ColorDrawable(0));

		cancelButton = (Button) findViewById(R.id.signupCancelButton);
		cancelButton.setOnClickListener(new FinishClickListener2(this));

		submitButton = (Button) findViewById(R.id.signupSubmitButton);
		submitButton.setOnClickListener(new SignupClickListener(this));

		firstNameEdit = (EditText) findViewById(R.id.signupFirstNameEdit);
		lastNameEdit = (EditText) findViewById(R.id.signupLastNameEdit);
		emailEdit = (EditText) findViewById(R.id.signupEmailEdit);
		passwordEdit = (EditText) findViewById(R.id.signupPasswordEdit);
		confirmEdit = (EditText) findViewById(R.id.signupConfirmEdit);
		telEdit = (EditText) findViewById(R.id.signupTelEdit);

		firstNameError = (TextView) findViewById(R.id.signupFirstNameError);
		lastNameError = (TextView) findViewById(R.id.signupLastNameError);
		emailError = (TextView) findViewById(R.id.signupEmailError);
		passwordError = (TextView) findViewById(R.id.signupPasswordError);
		confirmError = (TextView) findViewById(R.id.signupConfirmError);
		telError = (TextView) findViewById(R.id.signupTelError);

		// Default the telephone number to the device's phone number.
		TelephonyManager tm = (TelephonyManager) this.getSystemService(
			Context.TELEPHONY_SERVICE);
		// The line number can be null or empty when the SIM or carrier does not supply it; the
		// field is then left blank.
		String s = tm.getLine1Number();

		if (s != null && !s.equals(""))
		{
			telEdit.setText(s);

		}

		// Add the registration receiver.
		registrationReceiver = new RegistrationReceiver(this);
		// The matching unregister happens in onDestroy.
		broadcastManager.registerReceiver(registrationReceiver,
			new IntentFilter("Fuze Registration"));

	} // onCreate

	/* (non-Javadoc)
	 * @see com.mirovel.fuze.android.ui.BaseActivity#onDestroy()
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Terminate the receivers.
		if (registrationReceiver != null)
		{
			// The field is nulled after unregistering so that a second onDestroy does not try to
			// unregister it again.
			broadcastManager.unregisterReceiver(this.registrationReceiver);
			this.registrationReceiver = null;

		}

	} // onDestroy

	/**
	 * Output: Boolean
	 * Input: String
	 * This method returns true if the provided parameter is empty or in a
	 * valid email format, false otherwise.
	 */
	public static boolean isValidEmail(String email)
	{
		// Lowercasing first means the letter checks below only need to allow 'a' to 'z'. Uppercase
		// input is therefore accepted.
		email = email.toLowerCase();
		String chars;
		String chars2;
		char ch;
		int i;

		if (email.equals("")) return true;
		// A dot that appears only before the '@' passes this test. It is rejected later when the
		// domain part has no dot.
		if (!email.contains("@") || !email.contains(".")) return false;

		int atSignIndex = email.indexOf('@');

		// An '@' at index 0 means the part before it is empty.
		if (atSignIndex <= 0) return false;

		chars = email.substring(0, atSignIndex);

		for (i = 0; i < chars.length(); i++)
		{
			ch = chars.charAt(i);

			// The allowed characters are lowercase letters, digits, and . _ % + -. Any other
			// character, including a second '@', rejects the address.
			if ((ch < 97 || ch > 122) && (ch < 48 || ch > 57) && ch != '.' && ch != '_' && ch != '%'
				&& ch != '+' && ch != '-') return false;

		}

		chars = email.substring(atSignIndex + 1, email.length());
		if ("".equals(chars)) return false;

		// The same index variable is reused, now holding the position of the first dot within the
		// domain part.
		atSignIndex = chars.indexOf('.');
		// A domain that starts with '.' gives index 0 and is rejected. A domain with no dot gives
		// -1 and is also rejected.
		if (atSignIndex <= 0) return false;

		chars2 = chars.substring(0, atSignIndex);
		if (chars2.equals("")) return false;

		// This checks the label before the first domain dot, using the same character set as the
		// local part.
		for (i = 0; i < chars2.length(); i++)
		{
			ch = chars2.charAt(i);

			if ((ch < 97 || ch > 122) && (ch < 48 || ch > 57) && ch != '.' && ch != '_' && ch != '%'
				&& ch != '+' && ch != '-') return false;

		}

		// The rest after the first domain dot may itself contain dots, such as a further subdomain
		// and a top-level part. It must simply be non-empty and use the same characters.
		chars2 = chars.substring(atSignIndex + 1, chars.length());
		if (chars2.equals("")) return false;

		for (i = 0; i < chars2.length(); i++)
		{
			ch = chars2.charAt(i);

			if ((ch < 97 || ch > 122) && (ch < 48 || ch > 57) && ch != '.' && ch != '_' && ch != '%'
				&& ch != '+' && ch != '-') return false;

		}

		return true;

	} // isValidEmail

} // SignupActivity
