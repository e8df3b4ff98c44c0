package com.mirovel.fuze.android.ui;

import android.view.KeyEvent;
import android.view.View;

/**
 * Sends the chat dialog's message when Enter is pressed in its text field.
 */
final class EnterKeyListener implements View.OnKeyListener {

    final MeetingChatDialog owner;

    EnterKeyListener(final MeetingChatDialog dialog) {
        owner = dialog;
    }

    @Override
    public final boolean onKey(final View view,
                               final int keyCode,
                               final KeyEvent keyEvent) {
        boolean result = false;

        if (keyCode == KeyEvent.KEYCODE_ENTER) {
            owner.sendMessage();
            // Returning true consumes the Enter key, so the EditText does not also insert a line
            // break. Every other key returns false and reaches the field.
            result = true;
        }

        return result;
    }
}
