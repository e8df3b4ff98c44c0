/*
 * Re-filters the contacts adapter on each edit of the invite search box. It also restyles the
 * add-custom button to show whether the typed text can be added.
 */
package com.mirovel.fuze.android.ui;

import android.text.Editable;
import android.text.TextWatcher;

import com.mirovel.fuze.android.R;

final class InviteSearchWatcher implements TextWatcher {
	final InviteEmailActivity activity;
	
	InviteSearchWatcher(InviteEmailActivity activity) {
		this.activity = activity;
	}
	
	public final void afterTextChanged(Editable s) {
	}

	public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	public final void onTextChanged(CharSequence s, int start, int before, int count) {
		this.activity.contactsAdapter.filterContacts(s.toString());
		String txt = s.toString().trim();
		// Trimmed text counts as addable when it is non-empty and is a valid email for type 0, a
		// valid phone number for type 1, or anything at all for type 2; any other type never
		// qualifies.
		if (!txt.equals("") && (this.activity.inviteType == 0 && SignupActivity.isValidEmail(txt) || this.activity.inviteType == 1 && InviteEmailActivity.isValidPhoneNumber(txt) || this.activity.inviteType == 2)) {
			activity.addCustomEmailButton.setBackgroundResource(R.drawable.start_meeting_button_selector);
		}
		else {
			activity.addCustomEmailButton.setBackgroundResource(R.drawable.black_button_selector);
		}
	}
}
