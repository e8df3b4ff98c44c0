/*
 * Dialog button handler that dismisses the alert raised by the feedback sender when the message
 * field is blank.
 */
package com.mirovel.fuze.android.ui;

import android.content.DialogInterface;

final class DismissAlertListener
	implements DialogInterface.OnClickListener
{
	final SendFeedbackClickListener owner;
	
	DismissAlertListener(SendFeedbackClickListener owner)
	{
		this.owner = owner;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int whichButton)
	{
		dialog.dismiss();
	}
}
