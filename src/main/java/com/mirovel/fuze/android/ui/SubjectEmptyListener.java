/*
 * Handles OK on the empty-subject alert shown at save in the meeting edit panel; it only dismisses
 * the dialog.
 */
package com.mirovel.fuze.android.ui;

import android.content.DialogInterface;

final class SubjectEmptyListener implements DialogInterface.OnClickListener {
	
	final MeetingEditPanel panel;
	
	SubjectEmptyListener(MeetingEditPanel panel){
		this.panel = panel;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}

}
