package com.mirovel.fuze.android.ui;

import android.content.Intent;
import android.view.View;

/**
 * Click listener for the invite shortcut button
 */
final class FuzeInClickListener implements View.OnClickListener {
	final AttendeesPanel panel;
	
	FuzeInClickListener(AttendeesPanel panel) {
		this.panel = panel;
	}
	
	/**
	 * Uses the same invite extra as the web invite button, but the panel is not closed.
	 * Ignored outside an ActiveContentPanel.
	 */
	public final void onClick(View v) {
		if (panel.activity.getContent() instanceof ActiveContentPanel) {	
			Intent emailIntent = new Intent(panel.activity, InviteEmailActivity.class);
			emailIntent.putExtra("com.mirovel.fuze.android.invite", (byte) 1);
			panel.activity.startActivity(emailIntent);
		}
	}
}
