/*
 * Dialog button handler that confirms logout: it shows the preferences screen's progress dialog,
 * asks the application's primary control to log out, and then dismisses the confirmation dialog.
 */
package com.mirovel.fuze.android.ui;

import android.content.DialogInterface;

import com.mirovel.fuze.android.FuzeMobile;

final class LogoutClickListener
	implements DialogInterface.OnClickListener
{
	final FuzePreferences preferences;
	
	LogoutClickListener(FuzePreferences preferences)
	{
		this.preferences = preferences;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int whichButton)
	{
		preferences.showProgressDialog();
		
		// Logout user
		((FuzeMobile)preferences.getApplication()).getPrimaryControl().logout();
		dialog.dismiss();
	}
}
