/*
 * Shows the meeting list in the meeting controller and, if the controller is not already on
 * screen, makes it visible with show2.
 */
package com.mirovel.fuze.android.ui;

import android.view.View;

final class MyMeetingsListener implements View.OnClickListener {
	
	final HomePanel panel;
	
	MyMeetingsListener(final HomePanel panel) {
		this.panel = panel;
	}
	
	@Override
	public final void onClick(final View view) {
		this.panel.activity.meetingController.showMeetings(false);
		
		if (!this.panel.activity.meetingController.isShown()) {
			this.panel.activity.meetingController.show2();
		}
	}
}
