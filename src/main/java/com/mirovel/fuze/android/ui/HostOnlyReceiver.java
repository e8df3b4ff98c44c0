/*
 * Updates ChatDialog's host-only flag from the broadcast, defaulting to false when the extra is
 * missing, then refreshes the target header. The new flag takes effect at the next SendToDialog.
 */
package com.mirovel.fuze.android.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class HostOnlyReceiver extends BroadcastReceiver {

	final ChatDialog dialog;

	HostOnlyReceiver(ChatDialog chatDialog) {
		dialog = chatDialog;
	}

	@Override
	public final void onReceive(Context context, Intent intent)
	{
		dialog.hostOnly = intent.getBooleanExtra("incongchat-is-host-only",
				false);
		dialog.refreshTarget();
	}
}
