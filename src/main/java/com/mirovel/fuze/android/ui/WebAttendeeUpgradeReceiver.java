/*
 * On a web-attendee upgrade broadcast, builds and shows an alert with the intent's message and
 * Upgrade and Cancel buttons. Both buttons get the attendee name from the intent extra. Confirming
 * shows a migration warning, and cancelling calls upgradeAttendee with false.
 */
package com.mirovel.fuze.android.ui;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.mirovel.fuze.android.R;

final class WebAttendeeUpgradeReceiver extends BroadcastReceiver
{
	final ActiveContentPanel owner;

	WebAttendeeUpgradeReceiver(ActiveContentPanel owner)
	{
		super();
		this.owner = owner;
	}

	@Override
	public final void onReceive(Context context, Intent intent)
	{
		// The owner's activity serves as the dialog context, so it must be non-null when a
		// broadcast arrives.
		AlertDialog.Builder alert = new AlertDialog.Builder(owner.activity);
		
		String name = intent.getStringExtra("web-attendee-name");
	    // Add the buttons
		final String attendeeName = name;
		
	    alert.setMessage(intent.getStringExtra("message")).setPositiveButton(owner.activity.getString(R.string.TEXT_UPGRADE), new UpgradeConfirmListener(this, attendeeName))
		         .setNegativeButton(owner.activity.getString(R.string.TEXT_CANCEL), new UpgradeCancelListener(this, attendeeName));

	    // Create the AlertDialog
	    AlertDialog dialog = alert.create();
	    dialog.show();
	}
}
