/*
 * Calls removeChatListener or addChatListener on the status service for the selected call
 * attendee, chosen by isAvailable, then closes the menu.
 */
package com.mirovel.fuze.android.ui;

import android.view.View;

import com.mirovel.fuze.android.FuzeMobile;

final class MuteAttendeeClickListener implements View.OnClickListener {		
	final AttendeesPanel panel;
	
	MuteAttendeeClickListener(AttendeesPanel panel) {
		this.panel = panel;
	}
	
	public final void onClick(View anchor) {
		// Available attendees are removed, all others added.
		if (panel.selectedCallAttendee.isAvailable()) {
			FuzeMobile.getInstance().getStatusService().removeChatListener(panel.selectedCallAttendee);
		} else {
			FuzeMobile.getInstance().getStatusService().addChatListener(panel.selectedCallAttendee);
		}
		
		panel.dismissMenu();
	}
}
