package com.mirovel.fuze.android.ui;

import android.content.Intent;
import android.os.AsyncTask;

import com.mirovel.fuze.android.FuzeMobile;

/**
 * Handles the invitation intent in the background. If the controller is not
 * available yet, waits up to two seconds on the application object first.
 */
final class DelayedReplyTask extends AsyncTask {
    final FuzeInvitationReply reply;
    final FuzeMobile mobile;

    DelayedReplyTask( FuzeInvitationReply reply, FuzeMobile mobile) {
        this.reply = reply;
        this.mobile = mobile;
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        return dispatch();
    }

    /**
     * Waiting on the application object needs its monitor, so wait() runs inside the synchronized
     * block; a wakeup or the two-second timeout both lead to the same handling.
     */
    private Void dispatch() {
        if (this.mobile.getController() == null) {
            synchronized ((Object) this.mobile) {
                try {
                    this.mobile.wait(2000L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // Runs even if the controller is still null after the wait or after an interrupt.
                this.reply.handleInvitationIntent(this.reply.getIntent());
            }
        } else {
            this.reply.handleInvitationIntent(this.reply.getIntent());
        }
        return null;
    }
}
