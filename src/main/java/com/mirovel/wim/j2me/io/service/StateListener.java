package com.mirovel.wim.j2me.io.service;

import com.mirovel.wim.model.Message2;

/**
 * <p>Title: StateListener</p>
 * <p>Description: Callback for session, error, connection state and close
 * notifications.</p>
 *
 */
public interface StateListener {

    /**
     * Setter used to hand the session message to this listener.
     *
     * @param login <code>Message2</code> session message.
     */
    void setSession(Message2 login);

    /**
     * Callback method to alert <code>StateListener</code> of general errors.
     *
     * @param error <code>String</code> error message.
     */
    void onError(String error);

    /**
     * Callback method to alert <code>StateListener</code> that connection
     * state has changed.
     *
     * @param disconncted <code>boolean</code> connection state.
     */
    void onConnectionChanged(boolean disconncted);

    /**
     * Callback method to alert <code>StateListener</code> that it has been
     * closed.
     */
    void onClosed();
}
