/*
 * On a clear-chat broadcast, empties ChatDialog's local copy of the messages and redraws the list;
 * the meeting's own vector is left unchanged.
 */
package com.mirovel.fuze.android.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class ClearChatReceiver extends BroadcastReceiver {

	final ChatDialog dialog;

	ClearChatReceiver(ChatDialog chatDialog) {
		dialog = chatDialog;
	}

	@Override
	public final void onReceive(Context context, Intent intent)
	{
		dialog.messages.clear();
		dialog.adapter.notifyDataSetChanged();
	}

}
