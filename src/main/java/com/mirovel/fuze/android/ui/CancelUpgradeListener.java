/*
 * Negative-button handler for the upgrade prompt: it cancels the dialog, then calls the status
 * service's setAudioState with the attendee name and false.
 */
package com.mirovel.fuze.android.ui;

import android.content.DialogInterface;

import com.mirovel.fuze.android.FuzeMobile;

final class CancelUpgradeListener implements
		android.content.DialogInterface.OnClickListener {
	final UpgradePromptReceiver owner;
	final String attendeeName;

	CancelUpgradeListener(UpgradePromptReceiver owner, String attendeeName) {
		this.owner = owner;
		this.attendeeName = attendeeName;
	}

	public final void onClick(DialogInterface dialog, int which) {
		dialog.cancel();

		FuzeMobile.getInstance().getStatusService()
				.setAudioState(attendeeName, false);
	}
}
