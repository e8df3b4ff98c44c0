/*
 * Records a toll-free toggle change: it marks the edit panel edited, relabels Back as Cancel and
 * copies the toggle's state onto the working meeting.
 */
package com.mirovel.fuze.android.ui;

import android.widget.CompoundButton;

final class TollFreeCheckListener implements CompoundButton.OnCheckedChangeListener {

	final MeetingEditPanel panel;
	
	TollFreeCheckListener(MeetingEditPanel panel) {
		this.panel = panel;
	}

	@Override
	public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		panel.edited = true;
		panel.updateBackLabel();
		panel.editedMeeting.setTollFree(panel.tollFreeToggle.isChecked());
	}
}
