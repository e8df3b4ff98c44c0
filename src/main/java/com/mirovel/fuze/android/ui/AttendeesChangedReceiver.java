/*
 * Refreshes the chat dialog's header when attendees change, but only while the dialog is
 * addressing a specific participant.
 */
package com.mirovel.fuze.android.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.mirovel.fuze.android.FuzeMobile;

final class AttendeesChangedReceiver extends BroadcastReceiver {

    final MeetingChatDialog owner;

    AttendeesChangedReceiver(final MeetingChatDialog dialog) {
        owner = dialog;
    }

    @Override
    public final void onReceive(final Context context,
                                final Intent intent) {
        // A null chatTarget means the dialog is addressing everyone, and then nothing is refreshed
        // here.
        if (owner.chatTarget != null) {
            // Refreshes when the status service no longer has a chat target, or when its name and
            // the dialog's target name fail the != test; refreshHeader then reloads chatTarget.
            if (FuzeMobile.getInstance().getStatusService().getChatTarget() == null
                    || owner.chatTarget.getName() != FuzeMobile.getInstance().getStatusService().getChatTarget().getName()) {
                owner.refreshHeader();
            }
        }
    }
}
