package com.mirovel.fuze.android.ui;

import android.view.View;

import com.mirovel.fuze.android.FuzeMobile;

/**
 * Click listener that stops sharing and disables the given view
 */
final class DisableAfterActionClickListener implements View.OnClickListener {		
	final AttendeesPanel panel;
	final View view;
	
	DisableAfterActionClickListener(AttendeesPanel panel,
			View view) {
		this.panel = panel;
		this.view = view;
	}
	
	public final void onClick(View v) {
		// Does nothing unless the panel reports a raised flag. The view passed in at construction
		// is disabled, not the clicked one.
		if (panel.hasRaisedFlag()) {
			//Shutdown the share
			FuzeMobile.getInstance().getStatusService().stopSharing();
			view.setEnabled(false);
		}
	}
}
