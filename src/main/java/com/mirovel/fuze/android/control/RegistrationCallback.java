/*
 * Receives the result of one signup attempt, holding the account details it was built with. Code 0
 * records tracking with the token, store name and account name, then starts a session with the
 * name, email and password. Codes 1 and 2 pick failure texts. A "Fuze Registration" broadcast is
 * sent for every code.
 */
package com.mirovel.fuze.android.control;

import android.content.Intent;

import com.mirovel.fuze.android.FuzeMobile;
import com.mirovel.fuze.android.R;
import com.mirovel.fuze.android.http.Launcher;
import com.mirovel.fuze.android.http.SignupListener;
import com.mirovel.fuze.android.http.SignupTask;

final class RegistrationCallback implements SignupListener {
	final SessionManager controller;
	/**
	 * Captured once at construction and read only when the signup succeeds.
	 */
	final String accountName;
	final String firstName;
	final String lastName;
	final String email;
	final String password;
	
	RegistrationCallback(SessionManager controller, String accountName, String firstName, String lastName, String email, String password) {
		this.controller = controller;
		this.accountName = accountName;
		this.firstName = firstName;
		this.lastName = lastName;
		this.email = email;
		this.password = password;
	}

	@Override
	public final void onSignupResult(int code, String token) {
		Intent reg = new Intent("Fuze Registration");

		String message = null;
		// Codes other than 1 and 2, including success, leave message null.
		switch (code) {
		case 0:
			SignupTask.track(token, FuzeMobile.getInstance()
					.getStoreName(), accountName);
			Launcher.startSession(this.firstName, this.lastName, this.email, this.password);
			break;
		case 2:
			message = controller.context
					.getString(R.string.TEXT_EMAIL_ALREADY_REGISTERED);
			break;
		case 1:
			message = controller.context.getString(R.string.TEXT_REGISTRATION_FAILED);
			break;
		default:
			break;
		}

		// The extra is always added, so receivers get null on success or an unknown code.
		reg.putExtra("com.mirovel.fuze.android.registration_event_message", message);

		controller.context.sendBroadcast(reg);
	}


}
