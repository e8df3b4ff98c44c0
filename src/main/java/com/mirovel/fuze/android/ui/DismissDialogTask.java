/*
 * Closes the upload progress dialog if it is showing, then unregisters the upload status receiver
 * and clears the panel's upload progress state.
 */
package com.mirovel.fuze.android.ui;

final class DismissDialogTask implements Runnable {
	final ActiveContentPanel activity;

	DismissDialogTask(ActiveContentPanel act) {
		activity = act;
	}

	public final void run() {
		if ((activity.uploadProgressDialog != null)
				&& (activity.uploadProgressDialog.isShowing())) {

			activity.uploadProgressDialog.dismiss();
			activity.activity.unregisterReceiver(activity.uploadStatusReceiver);
			ActiveContentPanel.clearUploadProgress(activity);
		}
	}
}
