/*
 * Closes a send-to dialog when its broadcast arrives.
 */
package com.mirovel.fuze.android.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class DismissDialogReceiver extends BroadcastReceiver {
	private Activity activity;
	final SendToDialog dialog;

	public DismissDialogReceiver(SendToDialog dialog, Activity activity) {
		this.dialog = dialog;
		this.activity = activity;
	}

	public final void onReceive(Context context, Intent intent) {
		// cleanUp runs first, while the dialog is still showing, and dismiss follows.
		this.dialog.cleanUp();
		this.dialog.dismiss();
	}
}
