package com.mirovel.fuze.android.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * On "Fuze_Meeting_Accepted" the server has let the user in, so the toolbar is enabled.
 */
final class MeetingAcceptedReceiver extends BroadcastReceiver {

	final ActiveContentPanel owner;

	MeetingAcceptedReceiver(ActiveContentPanel owner) {
		this.owner = owner;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		ActiveContentPanel.enableControls(owner);
	}
}
