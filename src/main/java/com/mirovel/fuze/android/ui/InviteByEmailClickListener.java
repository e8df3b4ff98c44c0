package com.mirovel.fuze.android.ui;

import android.content.Intent;
import android.view.View;

final class InviteByEmailClickListener implements View.OnClickListener {		
	final AttendeesPanel panel;
	
	InviteByEmailClickListener(AttendeesPanel panel) {
		this.panel = panel;
	}
	
	/**
	 * Starts InviteEmailActivity with the invite extra set to byte 0, then closes the panel
	 * (onToggle(true)).
	 */
	public final void onClick(View anchor) {	
		Intent emailIntent = new Intent(panel.activity, InviteEmailActivity.class);
		emailIntent.putExtra("com.mirovel.fuze.android.invite", (byte) 0);
		panel.activity.startActivity(emailIntent);
		
		panel.onToggle(true);
	}
}
