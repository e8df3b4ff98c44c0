/*
 * Broadcast receiver that reads the "web-attendee-name" string extra, null when the extra is
 * absent, and passes it to the content panel's handler.
 */
package com.mirovel.fuze.android.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class WebAttendeeNameReceiver extends BroadcastReceiver {
	
	final ActiveContentPanel activity;
	
	WebAttendeeNameReceiver(ActiveContentPanel activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onReceive(Context context, Intent intent) {
		String attendeeName = intent.getStringExtra("web-attendee-name");
		activity.handleWebAttendee(attendeeName);
		// Runs after the handler, so the attendees panel indicator is shown on every broadcast.
		activity.attendeesPanel.indicator.setVisible(true);
	}
}
