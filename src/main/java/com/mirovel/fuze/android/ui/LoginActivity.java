/*
 * Collects a username and password and, when the save-password preference allows (it defaults to
 * true), prefills them from default shared preferences. onDestroy writes them back there when a
 * session controller exists. The login button stays disabled while either trimmed field is empty,
 * and LoginFieldWatcher is attached to both fields. returnCredentials puts the trimmed values in
 * the result intent with RESULT_OK and finishes. Dialog id 1 builds a server picker in code; the
 * settings button is made visible only when the controller is online, and the server label only
 * when offline with a non-default host.
 */
package com.mirovel.fuze.android.ui;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.mirovel.fuze.android.FuzeMobile;
import com.mirovel.fuze.android.R;
import com.mirovel.fuze.android.control.SessionControl;

/**
 * Activity for handling login workflow. Allows the user to enter his/her username and password to login. Offers a dialog to select the server.
 * 
 */

public class LoginActivity extends BaseActivity {
    EditText            emailField;
    EditText            passwordField;
    Button              loginButton;
    private Button              cancelButton;
    private Button              settingsButton;
    TextView            serverAddressText;
    /**
     * Set to true by markLoginStarted, whose return value is always true.
     */
    boolean             loginStarted;

    static boolean markLoginStarted(final LoginActivity activity) {
        activity.loginStarted = true;
        return true;
    }

    /** Returns the entered credentials to the caller and closes the screen */
    static void returnCredentials(final LoginActivity activity) {
        // The trimmed values go under these two extra keys, which the caller reads from the result
        // intent.
        final Intent intent = new Intent();
        intent.putExtra("Login username", activity.emailField.getText().toString().trim());
        intent.putExtra("Login password", activity.passwordField.getText().toString().trim());
        activity.setResult(RESULT_OK, intent);
        activity.finish();
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        cancelButton = (Button) findViewById(R.id.loginCancelButton);
        cancelButton.setOnClickListener(new LoginCancelListener(this));
        loginButton = (Button) findViewById(R.id.loginLoginButton);
        loginButton.setOnClickListener(new LoginSubmitListener(this));
        settingsButton = (Button) findViewById(R.id.loginSettingsButton);
        settingsButton.setOnClickListener(new LoginDialogListener(this));
        // The controller may be null; both uses in this method check for that first.
        final SessionControl sm = ((FuzeMobile) getApplication()).getController();
        if (sm != null && sm.isOnline()) {
            settingsButton.setVisibility(View.VISIBLE);
        }
        emailField = (EditText) findViewById(R.id.loginEmailField);
        passwordField = (EditText) findViewById(R.id.loginPasswordField);
        serverAddressText = (TextView) findViewById(R.id.loginServerAddress);
        // add a listener to the text fields to enable the login button when necessary
        final LoginFieldWatcher fw = new LoginFieldWatcher(this);
        if (emailField != null) {
            emailField.addTextChangedListener(fw);
        }
        if (passwordField != null) {
            passwordField.addTextChangedListener(fw);
        }
        // auto-fill credentials, if any:
        // only if the user allowed saving them
        final boolean savePassword = PreferenceManager.getDefaultSharedPreferences(LoginActivity.this).getBoolean(
                getString(R.string.PREF_SAVE_PASSWORD), true);
        if (savePassword) {
            // An empty username counts as nothing saved, so the fields stay blank; the password is
            // filled even when it is empty.
            final String username = PreferenceManager.getDefaultSharedPreferences(LoginActivity.this).getString(getString(R.string.PREF_USERNAME), "");
            final String password = PreferenceManager.getDefaultSharedPreferences(LoginActivity.this).getString(getString(R.string.PREF_PASSWORD), "");
            if (!username.equals("")) {
                emailField.setText(username);
                passwordField.setText(password);
                // if there is a saved username, allow login button to be used.
                loginButton.setEnabled(true);
            }
        }
        // If we are not online, 
        if ((sm == null) || (!sm.isOnline())) {
        	// Let's see if are pointing to the default server
            final String defaultServer = getString(R.string.DEFAULT_SERVER_SETTING);
            // An unset host defaults to DEFAULT_SERVER_SETTING, so the label stays hidden unless a
            // different host was stored.
            final String currentServer = PreferenceManager.getDefaultSharedPreferences(LoginActivity.this).getString(getString(R.string.PREF_HOST), defaultServer);
            // If not, let's display the current server
            if (!currentServer.equals(defaultServer)) {
                serverAddressText.setVisibility(View.VISIBLE);
            }
        }
        // disable the login button while either field is empty
        if (emailField.getText().toString().trim().equals("") || passwordField.getText().toString().trim().equals("")) {
            // This runs after prefilling, so a saved username with an empty password still leaves
            // the button disabled.
            loginButton.setEnabled(false);
        }
    }

    @Override
    protected Dialog onCreateDialog(final int id) {
        Dialog dialog;
        switch (id) {
            // Id 1 builds the server dialog entirely in code, with no layout resource.
            case 1:
                // initiate layout parameters
                final LinearLayout.LayoutParams layoutParameters = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
                dialog = new Dialog(this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                // initiate server selection layout
                final LinearLayout serverLayout = new LinearLayout(this);
                serverLayout.setOrientation(LinearLayout.VERTICAL);
                // initiate prompt text view
                final TextView promptText = new TextView(this);
                promptText.setText(getString(R.string.TEXT_PLEASE_SELECT_SERVER_SETTINGS));
                promptText.setGravity(Gravity.CENTER);
                promptText.setPadding(0, 10, 0, 10);
                serverLayout.addView(promptText, layoutParameters);
                // init ok button
                final Button okButton = new Button(this);
                okButton.setText(getString(R.string.TEXT_OK));
                // The OK listener is given the dialog it belongs to.
                okButton.setOnClickListener(new LoginDismissListener(this, dialog));
                okButton.setPadding(10, 5, 10, 5);
                // init server name spinner
                int count = 0;
                // select default index
                int selectedServerIndex = 1;
                final Spinner serverSpinner = new Spinner(this);
                final Resources resources = getResources();
                // Takes the first element of each of five server arrays, in the order beta,
                // production, stage, test, test_bg.
                final String[] serverArray = { resources.getStringArray(R.array.SERVERS_BETA)[0], resources.getStringArray(R.array.SERVERS_PRODUCTION)[0],
                        resources.getStringArray(R.array.SERVERS_STAGE)[0], resources.getStringArray(R.array.SERVERS_TEST)[0],
                        resources.getStringArray(R.array.SERVERS_TEST_BG)[0] };
                final ArrayAdapter<String> serverAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, serverArray);
                serverSpinner.setAdapter(serverAdapter);
                final String setServer = PreferenceManager.getDefaultSharedPreferences(this).getString(getString(R.string.PREF_HOST),
                        getString(R.string.DEFAULT_SERVER_SETTING));
                // Finds the index of the stored host; when no entry matches, the selection stays
                // at 1, the production entry. For example, a stored host equal to the stage entry
                // selects index 2.
                for (String savedServer : serverArray) {
                    if (setServer.equals(savedServer)) {
                        selectedServerIndex = count;
                        break;
                    }
                    count++;
                }
                serverSpinner.setSelection(selectedServerIndex);
                serverLayout.addView(serverSpinner, layoutParameters);
                serverLayout.addView(okButton, layoutParameters);
                dialog.addContentView(serverLayout, layoutParameters);
                // The dismiss listener receives the spinner, so the selected entry is still
                // reachable once the dialog closes.
                dialog.setOnDismissListener(new HostSpinnerListener(this, serverSpinner));
                break;
            default:
                // Any other id falls through to the default dialog handling.
                dialog = super.onCreateDialog(id);
                break;
        }
        return dialog;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Values are saved only when the fields were bound, the app instance and its controller
        // are non-null, and the save-password preference (default true) is set. commit writes
        // synchronously before onDestroy returns.
        if (emailField != null) {
            final FuzeMobile app = FuzeMobile.getInstance();
            if (app != null) {
                // save user's username/password
                final SessionControl sessionMgr = app.getController();
                final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(LoginActivity.this);
                final boolean savePassword = preferences.getBoolean(getString(R.string.PREF_SAVE_PASSWORD), true);
                if (sessionMgr != null && savePassword) {
                    final SharedPreferences.Editor editor = preferences.edit();
                    editor.putString(getString(R.string.PREF_USERNAME), emailField.getText().toString().trim());
                    editor.putString(getString(R.string.PREF_PASSWORD), passwordField.getText().toString().trim());
                    editor.commit();
                }
            }
        }
    }
}
