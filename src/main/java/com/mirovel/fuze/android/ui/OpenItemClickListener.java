/*
 * Dialog button handler that asks the application's status service to show content under the
 * captured session's name; it does not dismiss the dialog itself.
 */
package com.mirovel.fuze.android.ui;

import android.content.DialogInterface;

import com.mirovel.fuze.android.FuzeMobile;
import com.mirovel.fuze.android.meeting.Session;

final class OpenItemClickListener
	implements DialogInterface.OnClickListener
{
	final OnlineLibraryView library;
	final Session item;
	
	OpenItemClickListener(OnlineLibraryView library, Session item)
	{
		this.library = library;
		this.item = item;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int whichButton)
	{
		FuzeMobile.getInstance().getStatusService().showContent(item.getName());
	}
}
