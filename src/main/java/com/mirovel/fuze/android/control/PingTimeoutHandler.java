/*
 * Turns a ping timeout from the connection into a broken-connection report to the session's
 * ConnectionController, unless that controller is still connecting.
 */
package com.mirovel.fuze.android.control;

import com.mirovel.fuze.android.logging.Logger;
import com.mirovel.wim.j2me.io.listener.PingTimeoutListener;

public final class PingTimeoutHandler extends CommunicationListener implements PingTimeoutListener {

    PingTimeoutHandler(AppSession controller) {
        super(controller);
    }

    @Override
    public final void onPingTimedOut() {
        Logger.info("onPingTimedOut");

        if (!controller.keepAliveTimer.connecting) {
            controller.keepAliveTimer.onConnectionBroken(false);
        }
    }
}
