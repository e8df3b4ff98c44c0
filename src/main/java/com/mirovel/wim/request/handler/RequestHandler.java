/*
 * Base for handlers that send packets through an Engine and keep a list of dialog owners of a
 * subclass-chosen type. dispatch sends a packet, keeps an optional ConnectionListener told of the
 * outcome and returns the response.
 */
package com.mirovel.wim.request.handler;

import com.mirovel.wim.error.RequestException;
import com.mirovel.wim.request.Engine;
import com.mirovel.wim.request.dialog.MeetingDialogOwner;
import com.mirovel.wim.j2me.io.service.ConnectionListener;
import com.mirovel.wim.meeting.Packet;
import com.mirovel.wim.meeting.Response;
import com.mirovel.wim.model.AuthContext;

import java.util.Vector;

public abstract class RequestHandler {

    public Engine engine;

    protected ConnectionListener service = null;

    public Vector listeners = new Vector(1, 1);

    public void setEngine(Engine engine) {
        this.engine = engine;
    }

    public final void addListener(MeetingDialogOwner o) {
        Class c = getListenerType();
        // Owners not of getListenerType are ignored, and so is every owner when it returns null;
        // duplicates are added once.
        if (c == null || !c.isInstance(o)) {
            return;
        }

        if (!listeners.contains(o)) {
            listeners.addElement(o);
        }
    }

    public final void removeListener(MeetingDialogOwner o) {
        Class c = getListenerType();
        if (c == null || !c.isInstance(o)) {
            return;
        }

        listeners.removeElement(o);
    }

    /**
     * Returns the type a listener must have to be registered, or null to accept none.
     */
    protected abstract Class getListenerType();

    /**
     * engine must be set first, or send throws NullPointerException.
     */
    public final Response dispatch(final Packet packet) {
		if (service != null)
			service.reset();

        Response response;
		try {
			response = engine.send(packet);
		} catch (RequestException ex) {
			ex.printStackTrace();
			// A handler that is itself a ConnectionListener skips onTimeout. Rethrowing needs no
			// throws clause only because RequestException is unchecked.
			if (service != null && this instanceof ConnectionListener == false)
				service.onTimeout();
			throw ex;
		}

        // A null response leaves the listener as reset left it.
        if (response != null && service != null)
            service.setActive(true);

        return response;
    }

    public final void setConnectionListener(ConnectionListener l) {
        service = l;
    }

    public abstract void processMessage(AuthContext context);

    public abstract boolean handle(Response response);

}
