/*
 * Runnable that shows the soft keyboard for the chat dialog's message input, reached through the
 * dismiss listener's owner.
 */
package com.mirovel.fuze.android.ui;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

final class ShowKeyboardTask implements Runnable {

    final SendToDismissListener owner;

    ShowKeyboardTask(final SendToDismissListener listener) {
        owner = listener;
    }

    @Override
    public final void run() {
        // owner.owner is the MeetingChatDialog, which supplies both the context and the input
        // field.
        final InputMethodManager inputManager = (InputMethodManager)
                owner.owner.context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // SHOW_IMPLICIT marks this as an implicit request rather than an explicit user request for
        // the keyboard.
        inputManager.showSoftInput(owner.owner.messageInput, InputMethodManager.SHOW_IMPLICIT);
    }
}
