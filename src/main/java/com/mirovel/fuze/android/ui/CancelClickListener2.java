/*
 * Dialog button handler for the online library view whose click performs no action of its own.
 */
package com.mirovel.fuze.android.ui;

import android.content.DialogInterface;

final class CancelClickListener2
	implements DialogInterface.OnClickListener
{
	final OnlineLibraryView library;
	
	CancelClickListener2(OnlineLibraryView library)
	{
		this.library = library;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int whichButton)
	{
		/* Just dismiss */
	}
}
