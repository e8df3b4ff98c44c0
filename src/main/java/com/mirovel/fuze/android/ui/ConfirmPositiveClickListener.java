package com.mirovel.fuze.android.ui;

import android.content.DialogInterface;

import com.mirovel.fuze.android.FuzeMobile;
import com.mirovel.fuze.android.control.MeetingView;
import com.mirovel.fuze.android.control.sharedobject.LaserPointerSharedObject;
import com.mirovel.fuze.android.meeting.Meeting;

final class ConfirmPositiveClickListener implements DialogInterface.OnClickListener {
	
	final ConfirmDialogClickListener owner;
	
	ConfirmPositiveClickListener(ConfirmDialogClickListener owner) {
		this.owner = owner;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int whichButton) {
		MeetingView meetingView = FuzeMobile.getInstance().getStatusService();
		if (meetingView != null) {
			Meeting conf = owner.panel.conference;
			LaserPointerSharedObject laserMenu = meetingView.getMenu();
			// If the selected attendee holds the laser pointer (names compared ignoring case), the
			// owner is cleared first. Then the name goes to setTopic and the menu closes.
			if (laserMenu != null && 
					owner.panel.selectedWebAttendee.getName().equalsIgnoreCase(laserMenu.getOwner())) {	
				laserMenu.forceClearOwner();				
			}
		}
		FuzeMobile.getInstance().getStatusService().setTopic(owner.panel.selectedWebAttendee.getName());
		owner.panel.removeMenu();
	}
}
