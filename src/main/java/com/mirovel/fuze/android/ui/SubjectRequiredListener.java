/*
 * Handles OK on the missing-subject alert raised by the subject panel's Done button; it only
 * dismisses the dialog.
 */
package com.mirovel.fuze.android.ui;

import android.content.DialogInterface;

final class SubjectRequiredListener implements DialogInterface.OnClickListener {
	
	final MeetingSubjectPanel panel;

	SubjectRequiredListener(MeetingSubjectPanel panel) {
		this.panel = panel;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) 
	{
		dialog.dismiss();
	}
}
