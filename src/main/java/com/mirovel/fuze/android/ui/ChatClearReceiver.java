/*
 * Empties the chat dialog's message list on a clear broadcast and redraws it.
 */
package com.mirovel.fuze.android.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class ChatClearReceiver extends BroadcastReceiver {

    final MeetingChatDialog owner;

    ChatClearReceiver(final MeetingChatDialog dialog) {
        owner = dialog;
    }

    @Override
    public final void onReceive(final Context context,
                                final Intent intent) {
        // Clears the dialog's own cloned Vector, not the meeting's attachments, so only this view
        // is emptied.
        owner.messages.clear();
        // Without this the list view would keep drawing rows that are gone.
        owner.adapter.notifyDataSetChanged();
    }
}
