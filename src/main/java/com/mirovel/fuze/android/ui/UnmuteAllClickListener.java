package com.mirovel.fuze.android.ui;

import android.view.View;

import com.mirovel.fuze.android.FuzeMobile;

final class UnmuteAllClickListener implements View.OnClickListener {	
	final AttendeesPanel panel;
	
	UnmuteAllClickListener(AttendeesPanel panel) {
		this.panel = panel;
	}
	
	/**
	 * Unmutes all call attendees (startSharing) straight away, with no confirmation and no change to the panel.
	 */
	public final void onClick(View v) {
		FuzeMobile.getInstance().getStatusService().startSharing();
	}
}
