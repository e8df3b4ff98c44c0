/*
 * Runnable that fetches the storage policies for the current session and hands the parsed map to
 * the service's listeners. run() sends a storage/policies/get packet with the session subject as
 * cookie and parses the reply with AuthCommands.parsePolicies. It then calls onRequest(result) on
 * each ConnectionListener. Every exception type takes the same path: each listener gets onReset().
 * There is no retry, logging or warning.
 */
package com.mirovel.wim.j2me.io.service.impl;

import com.mirovel.wim.j2me.io.listener.ConnectionListener;
import com.mirovel.wim.model.Message2;
import com.mirovel.wim.model.StringMap;
import com.mirovel.wim.api.AuthCommands;
import com.mirovel.wim.api.PacketFactory;
import com.mirovel.wim.api.RequestPacket;
import com.mirovel.wim.api.Response;

final class PoliciesGetTask implements Runnable {
    final AuthenticationService service;
    final String label;

    PoliciesGetTask(final AuthenticationService parent,
            final String label) {
        this.service = parent;
        this.label = label;
    }

    public final void run() {
        try {
            // build and send packet
            final Message2 session = service.getSession();
            final String label = this.label;
            final RequestPacket packet = PacketFactory.newPacket();
            packet.setPathParameters("storage", "policies", "get");
            packet.setCookie(session.getSubject());
            packet.setBody("Get policies request");
            // The status message is logged before parsePolicies runs, so it is recorded even when
            // parsing throws.
            final Response resp = service.send(packet);
            AuthenticationService.logMessage("Get Policies, " + resp.getStatusMessage());
            resp.toString();

            // handle result
            final StringMap result = AuthCommands.parsePolicies(resp);

            // pass the result to listeners for handling
            for (int i=0; i < service.listeners.size(); i++) {
                final ConnectionListener listener =
                        (ConnectionListener)service.listeners.elementAt(i);
                // Every listener receives the same StringMap instance.
                listener.onRequest(result);
            }
        } catch (Exception x) {
            // tell listeners the request failed
            for (int i=0; i < service.listeners.size(); i++) {
                // This branch also runs when a listener throws inside onRequest. Listeners before
                // that one then get both onRequest and onReset.
                final ConnectionListener listener =
                    (ConnectionListener)service.listeners.elementAt(i);
                listener.onReset();
            }
        }
    }
}
