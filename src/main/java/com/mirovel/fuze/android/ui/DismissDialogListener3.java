/*
 * OK-button handler for the login error alert built by ProgressResultHandler; a click only closes
 * the dialog.
 */
package com.mirovel.fuze.android.ui;

import android.content.DialogInterface;

final class DismissDialogListener3 implements DialogInterface.OnClickListener
{
	final ProgressResultHandler result;

	DismissDialogListener3(ProgressResultHandler result)
	{
		this.result = result;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		dialog.dismiss();
	}
}
