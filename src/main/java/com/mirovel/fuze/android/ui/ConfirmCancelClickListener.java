/*
 * Dialog click listener tied to a web-attendee removal listener; its click handler takes no action
 * of any kind.
 */
package com.mirovel.fuze.android.ui;

import android.content.DialogInterface;

final class ConfirmCancelClickListener implements DialogInterface.OnClickListener {
	
	final RemoveWebAttendeeClickListener owner;
	
	ConfirmCancelClickListener(RemoveWebAttendeeClickListener owner) {
		this.owner = owner;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int whichButton) { }
}
