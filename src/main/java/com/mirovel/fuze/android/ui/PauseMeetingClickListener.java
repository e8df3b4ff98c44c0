package com.mirovel.fuze.android.ui;

import android.view.View;

import com.mirovel.fuze.android.FuzeMobile;

/**
 * Click listener that pauses the meeting
 */
final class PauseMeetingClickListener implements View.OnClickListener {
	final AttendeesPanel panel;
	
	PauseMeetingClickListener(AttendeesPanel panel) {
		this.panel = panel;
	}
	
	/**
	 * Calls pauseMeeting straight away, with no confirmation and no change to the panel.
	 */
	public final void onClick(View v) {
		FuzeMobile.getInstance().getStatusService().pauseMeeting();
	}
}
