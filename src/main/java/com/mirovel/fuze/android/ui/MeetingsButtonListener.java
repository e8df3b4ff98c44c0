/*
 * On click, calls showHomePanel(false) on the left panel, then shows the panel if it is not
 * already shown.
 */
package com.mirovel.fuze.android.ui;

import android.view.View;

final class MeetingsButtonListener implements View.OnClickListener {
	final LeftPanelController panel;
	
	MeetingsButtonListener(LeftPanelController panel) {
		this.panel = panel;
	}
	
	public final void onClick(View v) {
		this.panel.showHomePanel(false);
		if (!this.panel.isShown()) {
			this.panel.show();
		}
	}
}
