/*
 * Yes handler of the logout confirmation: dismisses the dialog, then asks the home activity,
 * reached through the click listener's panel, to log out.
 */
package com.mirovel.fuze.android.ui;

import android.content.DialogInterface;

final class LogoutConfirmListener implements DialogInterface.OnClickListener {
	
	final LogoutClickListener2 logoutPanel;
	
	LogoutConfirmListener(final LogoutClickListener2 logoutPanel) {
		this.logoutPanel = logoutPanel;
	}
	
	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		dialog.dismiss();
		final FuzeHomeActivity homeActivity = this.logoutPanel.panel.activity;
		homeActivity.logout();
	}
}
