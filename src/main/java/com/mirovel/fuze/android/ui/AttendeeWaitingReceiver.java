package com.mirovel.fuze.android.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * On "Fuze_WEB_ATTENDEE_WAITING" the host is asked to accept or reject the waiting web attendee.
 */
final class AttendeeWaitingReceiver extends BroadcastReceiver {

	final ActiveContentPanel owner;

	AttendeeWaitingReceiver(ActiveContentPanel owner) {
		this.owner = owner;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		ActiveContentPanel.showMeetingRequestDialog(owner, intent.getStringExtra("web-attendee-name"));
	}
}
