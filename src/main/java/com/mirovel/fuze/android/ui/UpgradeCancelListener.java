/*
 * Handles the negative button of the attendee-upgrade dialog. It cancels the dialog, then calls
 * the playback controller's upgradeAttendee with the stored attendee name and false.
 */
package com.mirovel.fuze.android.ui;

import android.content.DialogInterface;

import com.mirovel.fuze.android.FuzeMobile;

final class UpgradeCancelListener implements DialogInterface.OnClickListener
{
	final WebAttendeeUpgradeReceiver parent;
	final String attendeeName;

	UpgradeCancelListener(WebAttendeeUpgradeReceiver parent, String attendeeName)
	{
		super();
		this.parent = parent;
		this.attendeeName = attendeeName;
	}

	@Override
	public final void onClick(DialogInterface dialog, int id)
	{
		dialog.cancel();
		
		FuzeMobile instance = FuzeMobile.getInstance();
		instance.getPlaybackController().upgradeAttendee(attendeeName, false);
	}
}
