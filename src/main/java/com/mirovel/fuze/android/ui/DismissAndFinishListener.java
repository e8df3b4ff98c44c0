/*
 * Dialog button handler that dismisses the dialog first and then finishes the preferences
 * activity, closing the screen behind it.
 */
package com.mirovel.fuze.android.ui;

import android.content.DialogInterface;

final class DismissAndFinishListener
	implements DialogInterface.OnClickListener
{
	final FuzePreferences preferences;
	
	DismissAndFinishListener(FuzePreferences preferences)
	{
		this.preferences = preferences;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int whichButton)
	{
		dialog.dismiss();
		preferences.finish();
	}
}
