/*
 * Turns an upgrade broadcast into an alert dialog whose message comes from the intent, with
 * Upgrade and Cancel buttons bound to the same attendee name.
 */
package com.mirovel.fuze.android.ui;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.mirovel.fuze.android.R;

final class UpgradePromptReceiver extends BroadcastReceiver {
	final ActiveContentPanel activity;

	/*
	 * (Lcom/mirovel/fuze/android/ui/ActiveContentPanel;)V
	 */
	UpgradePromptReceiver(ActiveContentPanel activity) {
		super();
		this.activity = activity;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * android/content/BroadcastReceiver#onReceive(android/content/Context,
	 * android/content/Intent)
	 */
	@Override
	public final void onReceive(Context context, Intent intent) {
		// The dialog is built on the panel's activity rather than on the receiver's context
		// argument.
		AlertDialog.Builder builder = new AlertDialog.Builder(activity.activity);

		// The attendee name is read once and shared by both button handlers; it is null if the
		// extra is absent.
		final String attendeeName = intent.getStringExtra("web-attendee-name");

		builder.setMessage(intent.getStringExtra("message"))
				.setPositiveButton(this.activity.activity.getString(R.string.TEXT_UPGRADE),
						new UpgradeListener(this, attendeeName))
				.setNegativeButton(this.activity.activity.getString(R.string.TEXT_CANCEL),
						new CancelUpgradeListener(this, attendeeName));
		AlertDialog alert = builder.create();

		alert.show();
	}
}
