/*
 * Dialog click listener that removes the panel's selected web attendee. It fetches the status
 * service, frees the laser pointer if that attendee owns it, passes the attendee's name to
 * setTopic, and then dismisses the panel's menu.
 */
package com.mirovel.fuze.android.ui;

import android.content.DialogInterface;

import com.mirovel.fuze.android.FuzeMobile;
import com.mirovel.fuze.android.control.ControlHost;
import com.mirovel.fuze.android.control.meeting.LaserPointer;
import com.mirovel.fuze.android.markup.Meeting;

final class ConfirmPositiveClickListener implements DialogInterface.OnClickListener {
	
	final RemoveWebAttendeeClickListener owner;
	
	ConfirmPositiveClickListener(RemoveWebAttendeeClickListener owner) {
		this.owner = owner;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int whichButton) {
		ControlHost meetingView = FuzeMobile.getInstance().getStatusService();
		if (meetingView != null) {
			Meeting conf = owner.panel.conference;
			LaserPointer laserMenu = meetingView.getMenu();
			// Names are compared ignoring case, and the laser pointer owner is cleared before
			// setTopic runs.
			if (laserMenu != null && 
					owner.panel.selectedWebAttendee.getName().equalsIgnoreCase(laserMenu.getOwner())) {	
				laserMenu.forceClearOwner();				
			}
			meetingView.setTopic(owner.panel.selectedWebAttendee.getName());
		}
		// This runs even when the status service is null, so the menu is dismissed either way.
		owner.panel.dismissMenu();
	}
}
