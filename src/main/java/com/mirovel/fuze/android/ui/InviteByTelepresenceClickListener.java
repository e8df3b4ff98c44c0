/*
 * Starts InviteEmailActivity with invite extra byte 2, then closes the panel through
 * onToggle(true).
 */
package com.mirovel.fuze.android.ui;

import android.content.Intent;
import android.view.View;

final class InviteByTelepresenceClickListener implements View.OnClickListener {		
	final AttendeesPanel panel;
	
	InviteByTelepresenceClickListener(AttendeesPanel panel) {
		this.panel = panel;
	}
	
	/**
	 * No content check guards this, so it runs on every click.
	 */
	public final void onClick(View anchor) {	
		Intent emailIntent = new Intent(panel.activity, InviteEmailActivity.class);
		emailIntent.putExtra("com.mirovel.fuze.android.invite", (byte) 2);
		panel.activity.startActivity(emailIntent);
		
		panel.onToggle(true);
	}
}
