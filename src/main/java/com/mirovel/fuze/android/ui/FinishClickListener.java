/*
 * Dialog button handler that closes the invitation reply activity.
 */
package com.mirovel.fuze.android.ui;

import android.content.DialogInterface;

final class FinishClickListener implements DialogInterface.OnClickListener {
    final FuzeInvitationReply reply;

    FinishClickListener(FuzeInvitationReply reply) {
        this.reply = reply;
    }

    public final void onClick(DialogInterface dialog, int id) {
        this.reply.finish();
    }
}
