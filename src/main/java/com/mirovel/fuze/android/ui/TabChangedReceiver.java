/*
 * When the active tab is no longer the meeting tab, closes ChatDialog and starts the activity from
 * the controller's active-tab intent; a change that keeps the meeting tab active does nothing.
 */
package com.mirovel.fuze.android.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.mirovel.fuze.android.FuzeMobile;

final class TabChangedReceiver extends BroadcastReceiver {

	final ChatDialog dialog;

	TabChangedReceiver(ChatDialog chatDialog) {
		dialog = chatDialog;
	}

	@Override
	public final void onReceive(Context context, Intent intent)
	{
		if (!FuzeMobile.getInstance().getPlaybackController().isMeetingTabActive())
		{
			// Dismissing leads to the dialog's onStop, which unregisters this receiver along with
			// the others.
			dialog.dismiss();
			dialog.context.startActivity(FuzeMobile.getInstance()
					.getPlaybackController().getActiveTabIntent());
		}
	}

}
