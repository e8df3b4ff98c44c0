package com.mirovel.fuze.android.ui;

import android.view.View;

import com.mirovel.fuze.android.FuzeMobile;

/**
 * Click listener for the web attendees menu view
 */
final class LowerFlagClickListener implements View.OnClickListener {		
	final AttendeesPanel panel;
	
	LowerFlagClickListener(AttendeesPanel panel) {
		this.panel = panel;
	}
	
	public final void onClick(View v) {
		// Ignored while the selected web attendee is restricted, and the menu stays open in
		// that case.
		if (!panel.selectedWebAttendee.isRestricted()) {
			FuzeMobile.getInstance().getStatusService().setLocation(panel.selectedWebAttendee.getName());
			panel.dismissMenu();
		}
	}
}
