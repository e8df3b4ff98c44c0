/*
 * Runs the reply activity's intent handling off the main thread. When the application's primary
 * control is not yet available, it waits briefly first.
 */
package com.mirovel.fuze.android.ui;

import android.content.ContextWrapper;
import android.os.AsyncTask;

import com.mirovel.fuze.android.FuzeMobile;

final class InvitationReplyTask extends AsyncTask
{
    final FuzeInvitationReply reply;
    final FuzeMobile mobile;

    InvitationReplyTask(FuzeInvitationReply fuzeinvitationreply, FuzeMobile fuzemobile)
    {
        super();
        reply = fuzeinvitationreply;
        mobile = fuzemobile;
    }

    protected final Object doInBackground(Object aobj[])
    {
        return handleReply();
    }

    private Void handleReply()
    {
        if(mobile.getPrimaryControl() == null)
        {
            // wait requires holding mobile's monitor, which is why it sits in this block. It
            // returns after 2 seconds, or sooner if code holding the same monitor notifies. The
            // intent is handled either way, even if the control is still null, and an interrupt is
            // only printed.
            synchronized(mobile)
            {
                try
                {
                    mobile.wait(2000L);
                }
                catch(InterruptedException e)
                {
                    e.printStackTrace();
                }

                reply.handleIntent(reply.getIntent());
            }
        }
        else
        {
            reply.handleIntent(reply.getIntent());
        }

        return null;
    }
}
