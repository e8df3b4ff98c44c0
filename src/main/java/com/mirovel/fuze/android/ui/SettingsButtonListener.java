/*
 * On click, calls showMeetingsPanel on the left panel, then shows the panel if it is not already
 * shown.
 */
package com.mirovel.fuze.android.ui;

import android.view.View;

final class SettingsButtonListener implements View.OnClickListener {
	final LeftPanelController panel;
	
	SettingsButtonListener(LeftPanelController panel) {
		this.panel = panel;
	}
	
	public final void onClick(View v) {
		this.panel.showMeetingsPanel();
		if (!this.panel.isShown()) {
			this.panel.show();
		}
	}
}
