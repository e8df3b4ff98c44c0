package com.mirovel.fuze.android.ui;

import android.content.DialogInterface;

/**
 * Only closes the dialog; the preferences screen stays as it is.
 */
final class PreferencesDismissListener
	implements DialogInterface.OnClickListener
{
	final FuzePreferences preferences;
	
	PreferencesDismissListener(FuzePreferences preferences)
	{
		this.preferences = preferences;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int whichButton)
	{
		dialog.dismiss();
	}
}
