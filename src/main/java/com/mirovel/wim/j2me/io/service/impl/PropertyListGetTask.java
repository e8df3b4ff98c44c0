/*
 * Runnable that requests presence properties, optionally for one recipient, and then calls
 * onContactAdded() on each ContactListener. run() builds a presence/properties/get packet with the
 * session name as cookie and sends it. PresenceProperties.parseProperties then processes the
 * reply. A DetailedException closes the service, a ValidationException requeues this task, and any
 * other exception only raises a warning.
 */
package com.mirovel.wim.j2me.io.service.impl;

import com.mirovel.wim.errors.DetailedException;
import com.mirovel.wim.errors.ValidationException;
import com.mirovel.wim.j2me.io.listeners.ContactListener;
import com.mirovel.wim.model.Catalog;
import com.mirovel.wim.api.PacketFactory;
import com.mirovel.wim.meeting.PresenceProperties;
import com.mirovel.wim.api.RequestPacket;
import com.mirovel.wim.api.Response;

final class PropertyListGetTask implements Runnable {
    final PropertyService service;
    final String recipient;
    final Catalog buddyList;

    PropertyListGetTask(final PropertyService service, final String recipient) {
        this.service = service;
        this.recipient = recipient;
        // buddyList is fixed to null by this constructor, so tasks built here never send a
        // properties header.
        this.buddyList = null;
    }

    public final void run() {
        try {
            // build and send packet
            final String sessionName = service.getSessionName();
            final String to = recipient;
            final Catalog list = buddyList;
            final RequestPacket packet = PacketFactory.newPacket();
            packet.setPathParameters("presence", "properties", "get");
            packet.setCookie(sessionName);
            // A null recipient leaves the "to" header out entirely.
            if (to != null) packet.setHeader2("to", to);
            if (list != null) {
                final int count = list.count();
                // Attribute names are joined with commas and no trailing comma: names x and y give
                // "x,y". A Catalog whose count() is 0 sends an empty properties header.
                String props = "";
                for (int i=0; i < count; i++) {
                    if (i != 0) props += ",";
                    props += list.getAttribute(i).getName();
                }
                packet.setHeader2("properties", props);
            }
            packet.setBody("GetBuddyPropertyList Request");
            final Response resp = service.send(packet);
            PropertyService.logMessage("GetBuddyPropertyList Response, " +
                    resp.getStatusMessage());
            resp.toString();

            // handle result
            PresenceProperties.parseProperties(resp);
            // notify listeners
            for (int i=0; i < service.listeners.size(); i++) {
                ((ContactListener)service.listeners.elementAt(i))
                        .onContactAdded();
            }
        } catch (DetailedException dx) {
            dx.getDetail();
            service.notifyClosed();
        } catch (ValidationException vx) {
            // queue the task again
            service.runAsync(this);
        } catch(Exception x) {
            // Generic failures notify no listener; they only pass the exception message, possibly
            // null, on as a warning.
            service.notifyWarning(x.getMessage());
        }
    }
}
