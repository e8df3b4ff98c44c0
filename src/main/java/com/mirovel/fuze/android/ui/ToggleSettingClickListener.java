package com.mirovel.fuze.android.ui;

import android.view.View;

import com.mirovel.fuze.android.FuzeMobile;
import com.mirovel.fuze.android.meeting.Meeting;

/**
 * Click listener that toggles the recording setting of the current meeting
 */
final class ToggleSettingClickListener implements View.OnClickListener {		
	final AttendeesPanel panel;
	
	ToggleSettingClickListener(AttendeesPanel panel) {
		this.panel = panel;
	}
	
	/**
	 * Flips the current meeting's recording flag. Without a status service nothing happens;
	 * without a meeting only the flags are refreshed.
	 */
	public final void onClick(View v) {
		if (FuzeMobile.getInstance().getStatusService() != null) {
			Meeting conf = FuzeMobile.getInstance().getStatusService().getCurrentMessage();
			
			if (conf != null) {
				boolean newSetting = !conf.isRecordingOn();
				conf.setRecordingOn(newSetting);	
			}
			panel.updateWebAttendeeFlags();
		}
	}
}
