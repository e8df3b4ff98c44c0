package com.mirovel.fuze.android.ui;

import android.view.View;

import com.mirovel.fuze.android.FuzeMobile;

/**
 * Click listener that mutes all call attendees
 */
final class MuteAllClickListener implements View.OnClickListener {
	final AttendeesPanel panel;
	
	MuteAllClickListener(AttendeesPanel panel) {
		this.panel = panel;
	}
	
	/**
	 * Mutes all call attendees (pauseMeeting) straight away, with no confirmation and no change to the panel.
	 */
	public final void onClick(View v) {
		FuzeMobile.getInstance().getStatusService().pauseMeeting();
	}
}
