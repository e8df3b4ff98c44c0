/*
 * Dialog button handler that logs the application's primary control out, then dismisses the logout
 * dialog held by the preferences object passed to its constructor.
 */
package com.mirovel.fuze.android.ui;

import android.content.DialogInterface;

import com.mirovel.fuze.android.FuzeMobile;

final class ConfirmDismissListener implements DialogInterface.OnClickListener {
	
	final FuzePreferences preferences;
	
	ConfirmDismissListener(final FuzePreferences preferences) {
		this.preferences = preferences;
	}
	
	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		FuzeMobile.getInstance().getPrimaryControl().logout();
		this.preferences.logoutDialog.dismiss();
	}
}
