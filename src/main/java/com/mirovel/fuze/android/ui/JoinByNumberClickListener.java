package com.mirovel.fuze.android.ui;

import android.view.View;

final class JoinByNumberClickListener implements View.OnClickListener {
	
	final HomePanel panel;
	
	JoinByNumberClickListener(final HomePanel panel) {
		this.panel = panel;
	}
	
	@Override
	public final void onClick(final View view) {
		// Opens the meeting number entry screen (request code 1).
		this.panel.activity.startJoinByNumber();
	}
}
