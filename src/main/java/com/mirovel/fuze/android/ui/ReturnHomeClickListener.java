/*
 * Acts on the pending invitation once the user confirms. The invitation URI always goes to the
 * playback controller. The screen opened next depends on session state. Afterwards the pending
 * invitation is cleared and the reply activity finishes.
 */
package com.mirovel.fuze.android.ui;

import android.content.DialogInterface;
import android.content.Intent;

import com.mirovel.fuze.android.FuzeMobile;
import com.mirovel.fuze.android.control.ControlHost;
import com.mirovel.fuze.android.control.SessionControl;

final class ReturnHomeClickListener implements DialogInterface.OnClickListener {
    final FuzeInvitationReply reply;

    ReturnHomeClickListener(FuzeInvitationReply reply) {
        this.reply = reply;
    }

    public final void onClick(DialogInterface dialog, int id) {
        ControlHost host = ((FuzeMobile) this.reply.getApplication()).getPlaybackController();
        SessionControl session = ((FuzeMobile) this.reply.getApplication()).getController();
        Intent intent;
        // State 0: the welcome screen is brought to the front with everything above it closed.
        if (session.getConnectionState() == 0) {
            host.openUri(this.reply.pendingInvitationUri, null, null);
            intent = new Intent(this.reply, WelcomeActivity.class);
            // Activities above the welcome screen are closed.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            this.reply.startActivity(intent);
        } else if (!session.isLoggedIn()) {
            host.openUri(this.reply.pendingInvitationUri, null, null);
            intent = new Intent(this.reply, FuzeHomeActivity.class);
            intent.setAction(FuzeHomeActivity.joinMeetingAction);
            this.reply.startActivity(intent);
        } else {
            // Logged in: playback is unpaused and the URI opens with no screen change.
            host.setPaused(false);
            host.openUri(this.reply.pendingInvitationUri, null, null);
        }
        // The pending invitation is cleared only after it has been handed to openUri, and before
        // the reply activity finishes.
        FuzeInvitationReply.clearPendingInvitation( this.reply);
        this.reply.finish();
    }
}
