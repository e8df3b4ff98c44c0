/*
 * Handles OK on the past-start alert shown at save; it only dismisses the dialog, and the panel
 * stays open.
 */
package com.mirovel.fuze.android.ui;

import android.content.DialogInterface;

final class ScheduleConflictListener implements DialogInterface.OnClickListener {
	
	final MeetingEditPanel panel;
	
	ScheduleConflictListener(MeetingEditPanel panel) {
		this.panel = panel;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}	
}
