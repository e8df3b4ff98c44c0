/*
 * Handles error, redirect and maintenance callbacks from the io layer and turns each into a
 * session action chosen by the controller's connection state. In state 0 an error is reported
 * through a "Fuze Login" broadcast with result 400. In state 3 a communication error goes to the
 * keep-alive timer as a broken connection. Subclasses share the controller field.
 */
package com.mirovel.fuze.android.control;

import android.content.Intent;

import com.mirovel.fuze.android.ResourceIds;
import com.mirovel.fuze.android.logging.Logger;
import com.mirovel.wim.j2me.io.listener.CommunicationCallback;

/**
 * Base listener for messages from the io layer.
 */
public class CommunicationListener implements CommunicationCallback {

    /**
     * Shared with subclasses such as the logout handler, which use it for timer and session calls.
     */
    protected AppSession controller;

    CommunicationListener(AppSession controller) {
        this.controller = controller;
    }

    @Override
    public final void onCommunicationError(String message) {
        Logger.log("onCommunicationError: " + message);
        // Errors in any state other than 0 or 3 are only logged.
        if (controller.getConnectionState() == 0) {
            // Locking the controller keeps the session reset and the failure broadcast together
            // with respect to other code that synchronizes on the same controller.
            synchronized (controller) {
                controller.resetSession();

                final Intent intent = new Intent("Fuze Login");
                intent.putExtra("result", 400);
                intent.putExtra("message", message);
                controller.getBroadcastManager().sendBroadcast(intent);
            }
        } else if (controller.getConnectionState() == 3) {
            // The connecting flag is cleared before the broken-connection report so the timer does
            // not treat the attempt as still in progress.
            controller.keepAliveTimer.connecting = false;
            controller.keepAliveTimer.onConnectionBroken(false);
        }
    }

    @Override
    public final void onInvalidCookie() {
        Logger.log("Invalid cookie");
        Logger.flush();
        // The meeting is deactivated before relogin. The retry state is cleared first: an invalid
        // cookie answers the resume of a reconnect, which is still marked connecting.
        if (controller.meetingSession != null) {
            controller.meetingSession.deactivate();
        }
        controller.keepAliveTimer.reloginAfterFailure();
    }

    @Override
    public final void onRedirect(String url) {
        Logger.log("onRedirect: " + url);
        // A redirect is followed only while a wim session exists; startLogin receives the new url
        // and false.
        if (this.controller.wimSession != null) {
            this.controller.startLogin(url, false);
        }
    }

    @Override
    public final void onServerMaintenance(String message) {
        Logger.log("onServerMaintenance: " + message);
        // A null or empty server message is replaced by the localized maintenance text, so the
        // user always sees some text.
        if (message == null || "".equals(message)) {
            message = controller.getContext().getString(ResourceIds.serverMaintenance);
        }
        // In a non-zero state the message is shown in the UI before disconnecting and logging out.
        // In state 0 it goes back to the login screen through the same result-400 broadcast that
        // communication errors use.
        if (controller.getConnectionState() != 0) {
            controller.eventListener.showMessage(message, false);
            controller.disconnect();
            controller.connectionListener.logout();
        } else {
            controller.disconnect();
            final Intent intent = new Intent("Fuze Login");
            intent.putExtra("result", 400);
            intent.putExtra("message", message);
            controller.getBroadcastManager().sendBroadcast(intent);
        }
    }
}
