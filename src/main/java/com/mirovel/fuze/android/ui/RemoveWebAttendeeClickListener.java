/*
 * Asks the user to confirm with a yes/no dialog on the panel's activity;
 * ConfirmPositiveClickListener and ConfirmCancelClickListener handle the answer.
 */
package com.mirovel.fuze.android.ui;

import android.app.AlertDialog;
import android.view.View;

import com.mirovel.fuze.android.R;

/**
 * Click listener for the web attendees menu view
 */
final class RemoveWebAttendeeClickListener implements View.OnClickListener {		
	final AttendeesPanel panel;
	
	RemoveWebAttendeeClickListener(AttendeesPanel panel) {
		this.panel = panel;
	}
	
	public final void onClick(View v) {
		AlertDialog.Builder builder = new AlertDialog.Builder(panel.activity);
		builder.setMessage(panel.activity.getString(R.string.TEXT_ARE_YOU_SURE));
		// These handlers differ from the call attendee ones and get this listener, and through it
		// panel.
		builder.setPositiveButton(panel.activity.getString(R.string.TEXT_YES), new ConfirmPositiveClickListener(this));
		builder.setNegativeButton(panel.activity.getString(R.string.TEXT_NO), new ConfirmCancelClickListener(this));
		AlertDialog confirm = builder.create();
		// show does not block, so onClick returns before the user answers.
		confirm.show();
	}
}
