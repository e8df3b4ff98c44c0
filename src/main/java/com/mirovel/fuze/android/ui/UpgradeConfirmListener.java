/*
 * Handles the positive button of the attendee-upgrade dialog by having the receiver's owner panel
 * show the migration warning for the stored attendee name.
 */
package com.mirovel.fuze.android.ui;

import android.content.DialogInterface;

final class UpgradeConfirmListener implements DialogInterface.OnClickListener
{
	final WebAttendeeUpgradeReceiver parent;
	final String attendeeName;

	UpgradeConfirmListener(WebAttendeeUpgradeReceiver parent, String attendeeName)
	{
		super();
		this.parent = parent;
		this.attendeeName = attendeeName;
	}

	@Override
	public final void onClick(DialogInterface dialog, int id)
	{
		parent.owner.showMigrationWarning(attendeeName);
	}
}
