package com.mirovel.fuze.android.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * On a web or call attendee list change the flag, attendees and mute icons are refreshed; refreshFlagState also resets the open popover.
 */
final class CallAttendeesReceiver extends BroadcastReceiver {

	final ActiveContentPanel owner;

	CallAttendeesReceiver(ActiveContentPanel owner) {
		this.owner = owner;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		owner.refreshFlagState();
	}
}
