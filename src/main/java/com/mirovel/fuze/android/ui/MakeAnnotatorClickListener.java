/*
 * Switches the selected web attendee's role between Annotator and Attendee through the status
 * service's setPassword, then closes the menu.
 */
package com.mirovel.fuze.android.ui;

import android.view.View;

import com.mirovel.fuze.android.FuzeMobile;

/**
 * Click listener for the web attendees menu view
 */
final class MakeAnnotatorClickListener implements View.OnClickListener {		
	final AttendeesPanel panel;
	
	MakeAnnotatorClickListener(AttendeesPanel panel) {
		this.panel = panel;
	}
	
	public final void onClick(View v) {
		// A restricted attendee is left as is and the menu stays open.
		if (!panel.selectedWebAttendee.isRestricted()) {
			// The compare ignores case, so "annotator" also goes back to Attendee; any other role,
			// Presenter included, becomes Annotator.
			if (panel.selectedWebAttendee.getRole().equalsIgnoreCase("Annotator")) {		
				FuzeMobile.getInstance().getStatusService().setPassword(panel.selectedWebAttendee.getName(), "Attendee");
			} else {
				FuzeMobile.getInstance().getStatusService().setPassword(panel.selectedWebAttendee.getName(), "Annotator");
			}
			panel.dismissMenu();
		}
	}
}
