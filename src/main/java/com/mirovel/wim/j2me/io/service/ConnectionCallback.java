package com.mirovel.wim.j2me.io.service;

/**
 * <p>Title: ConnectionCallback</p>
 * <p>Description: Handles connect, disconnect and reconnect state
 * changes.</p>
 *
 */
public interface ConnectionCallback {

    /**
     * Setter for managing connection state.
     *
     * @param connected <code>boolean</code> current connection state.
     */
    void setConnected(boolean connected);

    /**
     * Callback method to initiate connection.
     */
    void onConnect();

    /**
     * Setter for managing reconnecting state.
     *
     * @param reconnecting <code>boolean</code> reconnecting state.
     */
    void setReconnecting(boolean reconnecting);

    /**
     * Callback method to initiate disconnection.
     */
    void onDisconnect();
}
