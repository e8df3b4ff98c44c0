/*
 * Receives the broadcast that ends a signup attempt and drives the signup screen from it. It
 * always cancels the progress dialog first. The result then depends on the message extra: no
 * message means success, an empty message means the email is taken, and any other text is shown as
 * the error.
 */
package com.mirovel.fuze.android.ui;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;

import com.mirovel.fuze.android.R;

final class SignupResultReceiver extends BroadcastReceiver {
    
	final SignupActivity signupActivity;
	
    SignupResultReceiver(SignupActivity activity) {
        
    	signupActivity = activity;
    }
    
    public final void onReceive(Context context, Intent intent) {
		
    	String message = (String) intent.getCharSequenceExtra("com.mirovel.fuze.android.registration_event_message");
		
		if (signupActivity.progressDialog != null)
			signupActivity.progressDialog.cancel();
		
		if (message == null) {  // No message, send success result
			
			// Result intent returned to the caller through FinishWithResultListener once the user
			// confirms the dialog.
			Intent intent_1 = new Intent();
			
			// Both fields are trimmed, so the values returned and tracked carry no leading or
			// trailing spaces.
			String username = signupActivity.usernameField.getText().toString().trim();
			String password = signupActivity.passwordField.getText().toString().trim();
			
			intent_1.putExtra("com.mirovel.fuze.android.username", username);
			intent_1.putExtra("com.mirovel.fuze.android.password", password);
			
			signupActivity.GenerateTrack(username, password);

			AlertDialog.Builder builder = new AlertDialog.Builder(signupActivity);
			
			builder.setMessage(signupActivity.getString(R.string.TEXT_USE_FREE_ACCOUNT_FROM_COMPUTER));
			builder.setPositiveButton(signupActivity.getString(R.string.TEXT_OK), new FinishWithResultListener(this, intent_1));
			
			AlertDialog alert = builder.create();
			alert.show();
			
			return;
		
		}
		else if (message == null || "".equals(message)) {  // Email address in use
			
			signupActivity.statusText.setText(signupActivity.getString(R.string.TEXT_EMAIL_ALREADY_REGISTERED));
			signupActivity.statusText.setTextColor(Color.RED);
			
		}
		else {  // Registration failed, tell the user
			
			// The server's text is shown as it is, with an OK button that only dismisses.
			new AlertDialog.Builder(signupActivity)
				.setMessage(message)
				.setPositiveButton(signupActivity.getString(R.string.TEXT_OK), new DismissListener(this))
				.show();
			
		}
			
	}
	
}
