/*
 * Starts InviteEmailActivity with invite extra byte 1 and then closes the panel, only while the
 * activity shows an ActiveContentPanel.
 */
package com.mirovel.fuze.android.ui;

import android.content.Intent;
import android.view.View;

final class InviteByPhoneClickListener implements View.OnClickListener {
	
	final AttendeesPanel panel;
	
	InviteByPhoneClickListener(AttendeesPanel panel) {
		this.panel = panel;
	}
	
	public final void onClick(View anchor) {
		if (panel.activity.getContent() instanceof ActiveContentPanel) {	
			Intent emailIntent = new Intent(panel.activity, InviteEmailActivity.class);
			emailIntent.putExtra("com.mirovel.fuze.android.invite", (byte) 1);
			panel.activity.startActivity(emailIntent);
			// Inside the check, so a click elsewhere leaves the panel open.
			panel.onToggle(true);
		}
	}
}
