/*
 * Dialog click listener that hands the panel's selected call attendee to the status service's
 * deleteMessage and then dismisses the panel's menu.
 */
package com.mirovel.fuze.android.ui;

import android.content.DialogInterface;

import com.mirovel.fuze.android.FuzeMobile;

final class ConfirmEndPositiveClickListener implements DialogInterface.OnClickListener {
	
	final RemoveCallAttendeeClickListener owner;
	
	ConfirmEndPositiveClickListener(RemoveCallAttendeeClickListener owner) {
		this.owner = owner;
	}
	
	public void onClick(DialogInterface dialog, int whichButton) {
		FuzeMobile.getInstance().getStatusService().deleteMessage(owner.panel.selectedCallAttendee);		
		owner.panel.dismissMenu();
	}
}
