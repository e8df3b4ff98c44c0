/*
 * Click handler that forwards the tap to the home activity's startMeeting, reached through the
 * panel it was built with.
 */
package com.mirovel.fuze.android.ui;

import android.view.View;

final class StartMeetingListener implements View.OnClickListener {
	
	final HomePanel panel;
	
	StartMeetingListener(final HomePanel panel) {
		this.panel = panel;
	}
	
	@Override
	public final void onClick(final View view) {
		final FuzeHomeActivity homeActivity = this.panel.activity;
		homeActivity.startMeeting();
	}
}
