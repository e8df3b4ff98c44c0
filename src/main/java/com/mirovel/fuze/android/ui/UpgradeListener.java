/*
 * Positive-button handler for the upgrade prompt; it calls ActiveContentPanel.openUrl with the
 * prompt's panel and the attendee name from the broadcast.
 */
package com.mirovel.fuze.android.ui;

import android.content.DialogInterface;

final class UpgradeListener implements
		android.content.DialogInterface.OnClickListener {
	final UpgradePromptReceiver owner;
	final String attendeeName;

	UpgradeListener(UpgradePromptReceiver owner, String attendeeName) {
		this.owner = owner;
		this.attendeeName = attendeeName;
	}

	public final void onClick(DialogInterface dialog, int which) {
		ActiveContentPanel.openUrl(owner.activity, attendeeName);
	}
}
