/*
 * Appends a broadcast chat message to ChatDialog's local list, scrolls to the newest row, and
 * resets the meeting's unread count to zero while the dialog is showing.
 */
package com.mirovel.fuze.android.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.mirovel.fuze.android.FuzeMobile;
import com.mirovel.fuze.android.markup.ChatMessage2;

final class NewMessageReceiver extends BroadcastReceiver {

	final ChatDialog dialog;

	NewMessageReceiver(ChatDialog chatDialog) {
		dialog = chatDialog;
	}

	@Override
	public final void onReceive(Context context, Intent intent)
	{
		ChatMessage2 message = (ChatMessage2) intent
				.getSerializableExtra("incongchat-msg");
		// A missing extra still refreshes and scrolls the list, just without adding a row.
		if (message != null)
			dialog.messages.add(message);

		dialog.adapter.notifyDataSetChanged();
		// jump to end
		dialog.chatList.setSelection(dialog.chatList.getCount() - 1);

		if (FuzeMobile.getInstance().getPlaybackController().getMeeting() != null)
			FuzeMobile.getInstance()
					.getPlaybackController().getMeeting().setUnreadMessageCount(0);
	}

}
