/*
 * Relays a Connection's callbacks to its ServiceManager. Each response is offered to the handlers
 * until one accepts it, and state changes are reported to the authentication service.
 */
package com.mirovel.wim.connection;

import com.mirovel.wim.api.Response;
import com.mirovel.wim.dispatch.RequestHandler;
import com.mirovel.wim.j2me.io.service.ServiceNames;
import com.mirovel.wim.j2me.io.service.StateListener;

import java.util.Enumeration;

final class ServiceListener implements Listener {

	final ServiceManager owner;
	ServiceListener(ServiceManager manager) {
		this.owner = manager;
	}

	@Override
	public final void onResponse(Response response) {
		// A null response is handled as a change to state 0.
		if (response == null) {
			onStateChange((byte) 0);
		} else {
			if (owner.heartbeat != null) {
				owner.heartbeat.setReconnecting(true);
			}
			// Hashtable enumeration order is unspecified, so which handler sees a response first
			// is not fixed.
			Enumeration e = owner.services.elements();
			for (; e.hasMoreElements();) {
				if (((RequestHandler) e.nextElement()).accepts(response))
					break;
			}
		}
	}

	@Override
	public final void onStateChange(byte state) {
		if (state == 1) {
			if (owner.heartbeat != null) {
				owner.heartbeat.setReconnecting(false);
			}
		}
		// getService throws when no authentication handler is registered. The handler is told it
		// is connected only for state 2.
		RequestHandler service = owner.getService(ServiceNames.authenticationService);
		if (service instanceof StateListener) {
			((StateListener) service).onConnectionChanged(state == 2);
		}
	}
}
