/*
 * Records a webinar toggle change: it marks the edit panel edited, relabels Back as Cancel and
 * stores 1 when checked or 0 otherwise as the meeting's webinar flag.
 */
package com.mirovel.fuze.android.ui;

import android.widget.CompoundButton;

final class WebinarCheckListener implements CompoundButton.OnCheckedChangeListener {

	final MeetingEditPanel panel;
	
	WebinarCheckListener(MeetingEditPanel panel)
	{
		this.panel = panel;
	}
	
	@Override
	public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		panel.edited = true;
		panel.updateBackLabel();
		
		panel.editedMeeting.setWebinarFlag(panel.webinarToggle.isChecked() ? 1 : 0);
	}

}
