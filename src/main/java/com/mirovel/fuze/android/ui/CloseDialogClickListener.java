/*
 * View click handler that dismisses the dialog handed to its constructor whenever the view it is
 * attached to is clicked.
 */
package com.mirovel.fuze.android.ui;

import android.app.Dialog;
import android.view.View;

final class CloseDialogClickListener
	implements View.OnClickListener
{
	final FuzePreferences preferences;
	final Dialog dialog;
	
	CloseDialogClickListener(FuzePreferences preferences, Dialog dialog)
	{
		this.preferences = preferences;
		this.dialog = dialog;
	}
	
	@Override
	public final void onClick(View v)
	{
		dialog.dismiss();
	}
}
