/*
 * Dialog click listener tied to a call-attendee removal listener; its click handler takes no
 * action at all.
 */
package com.mirovel.fuze.android.ui;

import android.content.DialogInterface;

final class ConfirmEndCancelClickListener implements DialogInterface.OnClickListener {
	
	final RemoveCallAttendeeClickListener owner;
	
	ConfirmEndCancelClickListener(RemoveCallAttendeeClickListener owner) {
		this.owner = owner;
	}
	
	public void onClick(DialogInterface dialog, int whichButton) {
	}
}
