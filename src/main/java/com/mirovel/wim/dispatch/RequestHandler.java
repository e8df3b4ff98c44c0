package com.mirovel.wim.dispatch;

import com.mirovel.wim.connection.Connection;
import com.mirovel.wim.api.RequestPacket;
import com.mirovel.wim.api.Response;
import com.mirovel.wim.events.Event;
import com.mirovel.wim.j2me.io.service.ConnectionCallback;
import com.mirovel.wim.model.Message2;

import java.util.Vector;

/**
 * RequestHandler is a mechanism to support the registering of event
 * listeners, as well as the retrieval of events.
 */
public abstract class RequestHandler {

    /**
     * Attempts to add the given event as a listener.
     */
    public final void addListener(Event event) {
        Class listenerClass = getListenerClass();
        if (listenerClass != null && listenerClass.isInstance(event)) {
            if (!listeners.contains(event)) {
                listeners.addElement(event);
            }
        }
    }

    /**
     * Attempts to remove the given event if it was previously registered as a
     * listener.
     */
    public final void removeListener(Event event) {
        Class listenerClass = getListenerClass();
        if (listenerClass != null && listenerClass.isInstance(event)) {
            listeners.removeElement(event);
        }
    }

    /**
     * Sends the request over the connection and returns the response.
     */
    public final Response send(RequestPacket request) {
        if (busyIndicator != null) {
            busyIndicator.onDisconnect();
        }
        Response response = transport.send(request);
        if (response != null && busyIndicator != null) {
            busyIndicator.setReconnecting(true);
        }
        return response;
    }

    /**
     * Sets the connection through which requests are sent.
     */
    public void setConnection(Connection transport) {
        this.transport = transport;
    }

    /**
     * Sets the callback notified around each request.
     */
    public final void setHeartbeat(ConnectionCallback callback) {
        busyIndicator = callback;
    }

    /**
     * Handles incoming events.
     */
    public abstract void onEvent(Message2 event);

    /**
     * Returns a boolean value indicating if this event should be processed by
     * this handler.
     */
    public abstract boolean accepts(Response event);

    /**
     * Returns the class that registered listeners must be instances of.
     */
    protected abstract Class getListenerClass();

    public Connection transport;

    public ConnectionCallback busyIndicator = null;

    /**
     * List of currently attached event listeners.
     */
    public Vector listeners = new Vector(1, 1);
}
