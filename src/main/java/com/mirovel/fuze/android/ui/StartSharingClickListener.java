package com.mirovel.fuze.android.ui;

import android.view.View;

import com.mirovel.fuze.android.FuzeMobile;

final class StartSharingClickListener implements View.OnClickListener {	
	final AttendeesPanel panel;
	
	StartSharingClickListener(AttendeesPanel panel) {
		this.panel = panel;
	}
	
	/**
	 * Starts sharing straight away, with no confirmation and no change to the panel.
	 */
	public final void onClick(View v) {
		FuzeMobile.getInstance().getStatusService().startSharing();
	}
}
