package com.mirovel.fuze.android.ui;

import android.view.View;

import com.mirovel.fuze.android.FuzeMobile;
import com.mirovel.fuze.android.markup.Meeting;

/**
 * Click listener that toggles the auto-accept setting of the current meeting
 */
final class AcceptAllClickListener implements View.OnClickListener {		
	final AttendeesPanel panel;
	
	AcceptAllClickListener(AttendeesPanel panel) {
		this.panel = panel;
	}
	
	/**
	 * Flips the current meeting's auto-accept flag. Without a status service nothing happens;
	 * without a meeting only the flags are refreshed.
	 */
	public final void onClick(View v) {
		if (FuzeMobile.getInstance().getStatusService() != null) {
			Meeting conf = FuzeMobile.getInstance().getStatusService().getCurrentMessage();
			
			if (conf != null) {
				boolean newSetting = !conf.isAutoAcceptOn();
				conf.setAutoAcceptOn(newSetting);	
			}
			panel.updateWebButtons();
		}
	}
}
