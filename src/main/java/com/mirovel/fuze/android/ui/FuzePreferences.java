/*
 * Preference screen for the account's name and number, two audio flags, and a dialog for creating
 * a profile. onCreate stores the two boolean flags, loads the preference XML, looks up the number,
 * name, account and profile entries, and sets this activity as their change or click listener.
 * Name and number edits are rejected when blank; otherwise they are copied into their summaries
 * and the account summary is rebuilt from both. Clicking the account while the controller reports
 * connection state 1 asks for confirmation before a logout. Clicking the profile entry opens a
 * custom dialog whose Yes button passes its inputs to SendFeedbackClickListener.
 */
package com.mirovel.fuze.android.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.text.method.DigitsKeyListener;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import com.mirovel.fuze.android.FuzeMobile;
import com.mirovel.fuze.android.LayoutIds;
import com.mirovel.fuze.android.ResourceIds;
import com.mirovel.fuze.android.ViewIds;
import com.mirovel.fuze.android.XmlIds;
import com.mirovel.fuze.android.control.SessionControl;
import com.mirovel.fuze.android.logging.Logger;

public class FuzePreferences extends PreferenceActivity implements Preference.OnPreferenceChangeListener, Preference.OnPreferenceClickListener {

	private EditTextPreference numberPreference;
	private PreferenceScreen accountPreference;
	private EditTextPreference namePreference;
	private PreferenceScreen profilePreference;

	/**
	 * Created by showProgressDialog; onDestroy dismisses it if it is still showing, so its window
	 * is not left attached to a destroyed activity.
	 */
	ProgressDialog progressDialog;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Setup runs only while numberPreference is still unset, and updateSummaries, called right
		// after, dereferences the fields it fills.
		if (numberPreference == null) {
			((FuzeMobile) getApplication()).registerActivity(this);

			SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(this).edit();	      

			// Store the defaults explicitly so both flags are present in the preferences
			boolean isUseHeadphone = PreferenceManager.getDefaultSharedPreferences(this).getBoolean(getString(ResourceIds.PREF_USE_HEADPHONE), true);                
			// A stored value, true or false, is written back unchanged; a missing key gets true.
			edit.putBoolean(getString(ResourceIds.PREF_USE_HEADPHONE), isUseHeadphone);

			boolean isMuteLine = PreferenceManager.getDefaultSharedPreferences(this).getBoolean(getString(ResourceIds.PREF_MUTE_LINE), true);                
			edit.putBoolean(getString(ResourceIds.PREF_MUTE_LINE), isMuteLine);

			edit.commit();

			addPreferencesFromResource(XmlIds.fuze_preferences);

			numberPreference = (EditTextPreference) this.getPreferenceScreen().findPreference(getString(ResourceIds.PREF_NUMBER));
			// Each summary starts from the stored text, and onPreferenceChange later replaces it.
			numberPreference.setSummary(numberPreference.getText());

			// The default DigitsKeyListener allows digits only, with no sign or decimal point.
			DigitsKeyListener pinKeyListener = new DigitsKeyListener();
			numberPreference.getEditText().setKeyListener(pinKeyListener);
			numberPreference.setOnPreferenceChangeListener(this);

			namePreference = (EditTextPreference) this.getPreferenceScreen().findPreference(getString(ResourceIds.PREF_NAME));
			namePreference.setSummary(namePreference.getText());
			namePreference.setOnPreferenceChangeListener(this);

			accountPreference = (PreferenceScreen) this.getPreferenceScreen().findPreference(getString(ResourceIds.PREF_ACCOUNT));
			accountPreference.setOnPreferenceClickListener(this);
			
			profilePreference = (PreferenceScreen) this.getPreferenceScreen().findPreference(getString(ResourceIds.PREF_CREATE_PROFILE));
			profilePreference.setOnPreferenceClickListener(this);
		}

		updateSummaries();
	}
	
	private void updateSummaries() {
		// Example: a name summary of "guest" and a number summary of "1234" give "guest:1234";
		// onContentChanged then asks the activity to refresh its content.
		accountPreference.setSummary(namePreference.getSummary()+":"+numberPreference.getSummary());
		onContentChanged();
	}
	

	@Override
	protected void onDestroy() {

		// Logger settings are reloaded on every destroy, before the framework teardown and before
		// the activity is unregistered.
		Logger.reloadSettings(true);

		super.onDestroy();

		((FuzeMobile) getApplication()).unregisterActivity(this);
		
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}


	@Override
	public boolean onPreferenceChange(Preference key, Object newValue) {
		
		// Only the name and number keys are validated; any other preference change is accepted as
		// it is.
		if (key.getKey().equals(getString(ResourceIds.PREF_NAME)) || key.getKey().equals(getString(ResourceIds.PREF_NUMBER))) {		
			if (newValue.toString().trim().equals("")) {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);		
				builder.setMessage(getString(ResourceIds.WARNING_EMPTY_VALUE));		
				builder.setPositiveButton(getString(ResourceIds.TEXT_OK), new PreferencesDismissListener(this));
				AlertDialog alert = builder.create();		
				alert.show();
				// Returning false rejects the blank value, so the stored text and its summary keep
				// their previous content.
				return false;
			} else {
				String summary = newValue.toString().trim();
				// The summary is set here, before the framework stores the new value, which is why
				// updateSummaries builds from summaries rather than getText; renaming to "guest"
				// shows in the account line at once.
				key.setSummary(summary);
				updateSummaries();
			}
		}
		
		return true;
	}

	@Override
	public boolean onPreferenceClick(Preference key) {		
		if (key.getKey().equals(getString(ResourceIds.PREF_ACCOUNT))) {
			SessionControl sessionController = ((FuzeMobile) getApplication()).getController();

			// With a null controller or any state other than 1, no dialog is shown and the method
			// falls through to return false.
			if (sessionController != null && sessionController.getConnectionState() == 1) {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				
				builder.setMessage(getString(ResourceIds.WARNING_ACCOUNT_CONNECTED)).setPositiveButton(getString(ResourceIds.TEXT_CONFIRM), new LogoutClickListener(this))
				.setNegativeButton(getString(ResourceIds.TEXT_CANCEL), new PreferencesDismissListener(this));
				
				AlertDialog alert = builder.create();
				alert.show();
					
				return true;
			}	
		} else if (key.getKey().equals(getString(ResourceIds.PREF_CREATE_PROFILE))) {			
	
			final Dialog dialog = new Dialog(this);			
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			
			dialog.setContentView(LayoutIds.create_profile);

			EditText name = (EditText) dialog.findViewById(ViewIds.createProfileNameField);
			EditText email = (EditText) dialog.findViewById(ViewIds.createProfileEmailField);
			// The e-mail prefill is empty in state 0; otherwise a logged-in controller supplies
			// the media manager's e-mail, and one not logged in supplies its username.
			email.setText(FuzeMobile.getInstance().getController().getConnectionState() != 0 ? (FuzeMobile.getInstance().getController().isLoggedIn() ?
					FuzeMobile.getInstance().getController().getMediaManager().getEmail() : FuzeMobile.getInstance().getController().getUsername()) : "");
			
			CheckBox notice = (CheckBox) dialog.findViewById(ViewIds.createProfileNoticeCheck);
			Spinner theme = (Spinner) dialog.findViewById(ViewIds.createProfileColorSpinner);				
			// Three colour labels fill the spinner in this order, so the selected index is 0, 1 or
			// 2.
			String themes[] = new String[3];
			themes[0] = dialog.getContext().getString(ResourceIds.TEXT_COLOR_OPTION_FIRST);
			themes[1] = dialog.getContext().getString(ResourceIds.TEXT_COLOR_OPTION_SECOND);
			themes[2] = dialog.getContext().getString(ResourceIds.TEXT_COLOR_OPTION_THIRD);
			
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, themes);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			theme.setAdapter(adapter);
			
			final CheckBox autoConnect = (CheckBox) dialog.findViewById(ViewIds.createProfileAutoCheck);
			autoConnect.setChecked(true);

			Button yes = (Button) dialog.findViewById(ViewIds.createProfileYesButton);
			// The listener receives the views and the dialog themselves rather than their current
			// values, so it can read the inputs when Yes is pressed.
			yes.setOnClickListener(new SendFeedbackClickListener(this, name, theme, email, notice, autoConnect, dialog));

			Button cancel = (Button) dialog.findViewById(ViewIds.createProfileCancelButton);
			cancel.setOnClickListener(new CloseDialogClickListener(this, dialog));
			
			dialog.show();
		}
		
		// Reached after the profile dialog is shown, and for any key not matched above.
		return false;
	}
	
    /**
     * Arguments are passed on in a different order: fuzeId, displayName, email, pin.
     */
    public static void startSession(String displayName, String fuzeId, String email, String pin, boolean autoConnect) {
        // Static, so it needs no activity instance and goes through the application singleton's
        // playback controller.
        FuzeMobile.getInstance().getPlaybackController().startSession(fuzeId, displayName, email, pin, autoConnect);
    }

	public final void showProgressDialog() {

		// Each call builds a new dialog and replaces the field, so onDestroy can dismiss only the
		// most recent one.
		progressDialog = new ProgressDialog(this);
		progressDialog.setButton(getString(ResourceIds.TEXT_PROGRESS_CANCEL), new PreferencesDismissListener(this));
		progressDialog.setMessage(getString(ResourceIds.TEXT_PROGRESS_MESSAGE));
		progressDialog.show();
	}

}
