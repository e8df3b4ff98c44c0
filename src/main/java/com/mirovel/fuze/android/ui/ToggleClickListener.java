/*
 * Toggles the meeting controller, hiding it when shown and otherwise showing it with show2;
 * HomePanel attaches it to the resize button.
 */
package com.mirovel.fuze.android.ui;

import android.view.View;

final class ToggleClickListener implements View.OnClickListener {
	
	final HomePanel panel;
	
	ToggleClickListener(final HomePanel panel) {
		this.panel = panel;
	}
	
	@Override
	public final void onClick(final View view) {
		if (this.panel.activity.meetingController.isShown()) {
			this.panel.activity.meetingController.hide();
		} else {
			this.panel.activity.meetingController.show2();
		}
	}
}
