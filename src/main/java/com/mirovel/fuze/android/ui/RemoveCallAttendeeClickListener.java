/*
 * Asks the user to confirm with a yes/no dialog on the panel's activity;
 * ConfirmEndPositiveClickListener and ConfirmEndCancelClickListener handle the answer.
 */
package com.mirovel.fuze.android.ui;

import android.app.AlertDialog;
import android.view.View;

import com.mirovel.fuze.android.R;

/**
 * Click listener that asks for confirmation before acting on the selected call attendee
 */
final class RemoveCallAttendeeClickListener implements View.OnClickListener {		
	final AttendeesPanel panel;
	
	RemoveCallAttendeeClickListener(AttendeesPanel panel) {
		this.panel = panel;
	}
	
	public final void onClick(View v) {
		AlertDialog.Builder builder = new AlertDialog.Builder(panel.activity);
		builder.setMessage(panel.activity.getString(R.string.TEXT_ARE_YOU_SURE));
		// Both button handlers get this listener, which lets them reach panel.
		builder.setPositiveButton(panel.activity.getString(R.string.TEXT_YES), new ConfirmEndPositiveClickListener(this));
		builder.setNegativeButton(panel.activity.getString(R.string.TEXT_NO), new ConfirmEndCancelClickListener(this));
		AlertDialog confirm = builder.create();
		// show does not block, so onClick returns before the user answers.
		confirm.show();
	}
}
