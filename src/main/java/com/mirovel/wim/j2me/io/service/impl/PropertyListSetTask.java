/*
 * Runnable that stores a Catalog of presence properties on the server and mirrors its
 * online-status attribute into the local session. run() builds the request through
 * PresenceProperties, dispatches it and validates the reply with checkSetPropertiesResponse. Only
 * after that check passes is online-status copied and onContactRemovedAll() called on each
 * ContactListener. Errors split by type: the service is closed on a DetailedException, the task is
 * requeued on a ValidationException, and a warning is raised otherwise.
 */
package com.mirovel.wim.j2me.io.service.impl;

import com.mirovel.wim.errors.DetailedException;
import com.mirovel.wim.errors.ValidationException;
import com.mirovel.wim.j2me.io.listeners.ContactListener;
import com.mirovel.wim.model.Attribute;
import com.mirovel.wim.model.Catalog;
import com.mirovel.wim.model.Message2;
import com.mirovel.wim.meeting.Packet;
import com.mirovel.wim.meeting.PresenceProperties;
import com.mirovel.wim.api.Response;

final class PropertyListSetTask implements Runnable {
    final PropertyService service;
    final Catalog properties;

    PropertyListSetTask(final PropertyService parent,
            final Catalog properties) {
        this.service = parent;
        this.properties = properties;
    }

    public final void run() {
        try {
            // build and send packet
            final String sessionName = service.getSessionName();
            final Catalog list = properties;
            final Packet packet =
                    PresenceProperties.createSetPropertiesRequest(sessionName, list);
            final Response resp = service.dispatch(packet);
            PropertyService.logMessage("SetPropertyList Response, " +
                    resp.getStatusMessage());
            resp.toString();

            // validate response
            PresenceProperties.checkSetPropertiesResponse(resp);
            // This runs only after checkSetPropertiesResponse returns, so a rejected set leaves
            // the session's online-status unchanged.
            final Attribute onlineStatus = list.findAttribute("online-status");
            if (onlineStatus != null) {
                final Message2 session = service.getSession();
                // The same Attribute object from the catalog is stored on the session under the
                // same key.
                session.setAttribute("online-status", onlineStatus);
            }
            // notify listeners
            for (int i=0; i < service.listeners.size(); i++) {
                final ContactListener listener =
                        (ContactListener)service.listeners.elementAt(i);
                listener.onContactRemovedAll();
            }
        } catch (DetailedException dx) {
            dx.getDetail();
            service.notifyClosed();
        } catch (ValidationException vx) {
            // queue the task again
            service.runAsync(this);
        } catch(Exception x) {
            // Generic failures only raise a warning; listeners get no callback.
            service.notifyWarning(x.getMessage());
        }
    }
}
