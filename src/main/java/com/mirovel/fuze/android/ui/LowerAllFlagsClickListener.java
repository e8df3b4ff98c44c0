package com.mirovel.fuze.android.ui;

import android.view.View;

import com.mirovel.fuze.android.FuzeMobile;

/**
 * Click listener that lowers all raised flags and disables the given view
 */
final class LowerAllFlagsClickListener implements View.OnClickListener {		
	final AttendeesPanel panel;
	final View view;
	
	LowerAllFlagsClickListener(AttendeesPanel panel,
			View view) {
		this.panel = panel;
		this.view = view;
	}
	
	public final void onClick(View v) {
		// Does nothing unless the panel reports a raised flag. The view passed in at construction
		// is disabled, not the clicked one.
		if (panel.hasRaisedFlag()) {
			//Lower all raised flags
			FuzeMobile.getInstance().getStatusService().stopSharing();
			view.setEnabled(false);
		}
	}
}
