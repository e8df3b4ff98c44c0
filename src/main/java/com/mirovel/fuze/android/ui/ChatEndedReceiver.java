/*
 * Closes a SendToDialog and goes home once the status service says the user is no longer in a
 * meeting.
 */
package com.mirovel.fuze.android.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.mirovel.fuze.android.FuzeMobile;

final class ChatEndedReceiver extends BroadcastReceiver {

    final SendToDialog owner;

    ChatEndedReceiver(final SendToDialog dialog) {
        owner = dialog;
    }

    @Override
    public final void onReceive(final Context context,
                                final Intent intent) {
        // A broadcast that arrives while still in a meeting does nothing.
        if (!FuzeMobile.getInstance().getStatusService().isInMeeting()) {
            // The dialog is dismissed before the home intent starts, so it is not left over the
            // new screen.
            owner.dismiss();
            owner.context.startActivity(FuzeMobile.getInstance().getStatusService().getHomeIntent());
        }
    }
}
