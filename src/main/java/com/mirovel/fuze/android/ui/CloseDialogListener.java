/*
 * Dialog button handler that dismisses the dialog it was clicked in and does nothing else.
 */
package com.mirovel.fuze.android.ui;

import android.content.DialogInterface;

final class CloseDialogListener implements
		android.content.DialogInterface.OnClickListener {
	final ActiveContentPanel activity;

	CloseDialogListener(ActiveContentPanel activity) {
		this.activity = activity;
	}

	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
