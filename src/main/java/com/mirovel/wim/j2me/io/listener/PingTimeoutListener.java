package com.mirovel.wim.j2me.io.listener;

/**
 * Told when a ping got no pong in time.
 */
public interface PingTimeoutListener extends CommunicationCallback {

    void onPingTimedOut();

    default void onKeepAlive() {
        onPingTimedOut();
    }
}
