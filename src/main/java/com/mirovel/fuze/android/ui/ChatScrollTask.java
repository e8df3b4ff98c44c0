/*
 * Runnable that the chat dialog posts after start, to show the newest message and put focus back
 * in the text input.
 */
package com.mirovel.fuze.android.ui;

final class ChatScrollTask implements Runnable {

    final MeetingChatDialog owner;

    ChatScrollTask(final MeetingChatDialog dialog) {
        owner = dialog;
    }

    @Override
    public final void run() {
        // With one row or none there is nothing to scroll. With five rows, for example, row 4, the
        // last one, is selected.
        if (owner.chatList.getCount() > 1) {
            owner.adapter.notifyDataSetChanged();
            owner.chatList.requestFocus();
            owner.chatList.setSelection(owner.chatList.getCount() - 1);
        }

        // Runs in every case, so typing after the scroll goes to the message input.
        owner.messageInput.requestFocus();
    }
}
