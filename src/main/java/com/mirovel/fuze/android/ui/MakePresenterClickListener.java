package com.mirovel.fuze.android.ui;

import android.view.View;

import com.mirovel.fuze.android.FuzeMobile;

/**
 * Click listener for the web attendees menu view
 */
final class MakePresenterClickListener implements View.OnClickListener {		
	final AttendeesPanel panel;
	
	MakePresenterClickListener(AttendeesPanel panel) {
		this.panel = panel;
	}
	
	public final void onClick(View v) {
		// Ignored for a restricted attendee. Otherwise a non-presenter gets Presenter and a
		// presenter gets Attendee, then the menu closes.
		if (!panel.selectedWebAttendee.isRestricted()) {
			if (!panel.selectedWebAttendee.isPresenter()) {			
				FuzeMobile.getInstance().getStatusService().setPassword(panel.selectedWebAttendee.getName(), "Presenter");
			} else {
				FuzeMobile.getInstance().getStatusService().setPassword(panel.selectedWebAttendee.getName(), "Attendee");
			}
			panel.dismissMenu();
		}
	}
}
