package com.mirovel.fuze.android.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.mirovel.fuze.android.FuzeMobile;

/*
 * handles the signaling of a tab changed.
 */
final class TabChangedDialogReceiver extends BroadcastReceiver
{

	final SendToDialog dialog;

	TabChangedDialogReceiver(SendToDialog argDialog)
	{
		dialog = argDialog;
	}

	@Override
	public final void onReceive(Context context, Intent intent)
	{
		// switch to the activity of the active tab

		if (!FuzeMobile.getInstance().getPlaybackController()
				.isMeetingTabActive())
		{
			// The dialog is dismissed before the active tab's activity starts, so the selector
			// does not stay over it.
			dialog.dismiss();
			dialog.context.startActivity(FuzeMobile.getInstance()
					.getPlaybackController().getActiveTabIntent());
		}
	}

}
