/*
 * On an attendee broadcast, refreshes ChatDialog's target header when the dialog's cached target
 * is set but the controller's target is now null or has a different name. When the cached target
 * is null, no refresh happens here.
 */
package com.mirovel.fuze.android.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.mirovel.fuze.android.FuzeMobile;

final class AttendeesReceiver2 extends BroadcastReceiver {

	final ChatDialog dialog;

	AttendeesReceiver2(ChatDialog chatDialog) {
		dialog = chatDialog;
	}

	@Override
	public final void onReceive(Context context, Intent intent)
	{
		if (dialog.target != null
				&& (FuzeMobile.getInstance().getPlaybackController().getChatTarget() == null || dialog.target
						.getName() != FuzeMobile.getInstance()
						.getPlaybackController().getChatTarget().getName()))
			dialog.refreshTarget();
	}

}
