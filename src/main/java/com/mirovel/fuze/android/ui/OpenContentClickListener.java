/*
 * Dialog button handler that dismisses the dialog and then asks the application's status service
 * to open the content whose id was captured at construction, passing true as the second argument.
 */
package com.mirovel.fuze.android.ui;

import android.content.DialogInterface;

import com.mirovel.fuze.android.FuzeMobile;

final class OpenContentClickListener
	implements DialogInterface.OnClickListener
{
	final ActiveContentPanel controller;
	final String contentId;
	
	OpenContentClickListener(ActiveContentPanel controller, String contentId)
	{
		this.controller = controller;
		this.contentId = contentId;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int whichButton)
	{
		dialog.dismiss();
		FuzeMobile.getInstance().getStatusService().openContent(contentId, true);
	}
}
