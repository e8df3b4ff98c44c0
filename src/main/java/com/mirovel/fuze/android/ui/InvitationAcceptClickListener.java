/*
 * Accept-button handler for the invitation reply screen. It passes the pending invite to the
 * status service's uploadFile with two null arguments and routes the user according to the primary
 * connection's state.
 */
package com.mirovel.fuze.android.ui;

import android.content.DialogInterface;
import android.content.Intent;

import com.mirovel.fuze.android.FuzeMobile;
import com.mirovel.fuze.android.control.ConnectionController;
import com.mirovel.fuze.android.control.StatusService;

final class InvitationAcceptClickListener implements DialogInterface.OnClickListener
{
    final FuzeInvitationReply reply;

    InvitationAcceptClickListener(FuzeInvitationReply fuzeinvitationreply)
    {
        reply = fuzeinvitationreply;
    }

    public final void onClick(DialogInterface dialog, int which)
    {
        StatusService statusService = ((FuzeMobile) reply.getApplication()).getStatusService();
        ConnectionController control = ((FuzeMobile) reply.getApplication()).getPrimaryControl();

        // Connection state 0 opens the welcome screen with CLEAR_TOP, which removes any activities
        // above an existing WelcomeActivity from the back stack.
        if(control.getConnectionState() == 0)
        {
            statusService.uploadFile(reply.pendingInvite, null, null);
            Intent intent = new Intent(reply, WelcomeActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            reply.startActivity(intent);
        }
        else
        {
            // When connected but not in a session, the home screen opens with the join-meeting
            // action. Inside a session, the service is refreshed before the upload and no screen
            // is started.
            if(!control.isSessionActive())
            {
                statusService.uploadFile(reply.pendingInvite, null, null);
                Intent intent2 = new Intent(reply, FuzeHomeActivity.class);
                intent2.setAction(FuzeHomeActivity.ACTION_JOIN_MEETING);
                reply.startActivity(intent2);
            }
            else
            {
                statusService.refresh();
                statusService.uploadFile(reply.pendingInvite, null, null);
            }
        }
        // Every branch ends by cleaning up the reply activity and finishing it.
        reply.cleanUp();
        reply.finish();
    }
}
