package com.mirovel.wim.j2me.io.service.impl;

import com.mirovel.fuze.android.logging.Logger;
import com.mirovel.wim.errors.DetailedException;
import com.mirovel.wim.errors.ValidationException;
import com.mirovel.wim.j2me.io.listener.ServiceListener;
import com.mirovel.wim.model.Contact;
import com.mirovel.wim.model.Message2;
import com.mirovel.wim.meeting.ConferenceCommands;
import com.mirovel.wim.meeting.PacketFactory;
import com.mirovel.wim.meeting.Packet;
import com.mirovel.wim.meeting.Response;
import java.util.Vector;

/**
 * Unmutes attendees in a room. Listeners get updateVectors with the overall result, the
 * requested attendees and those the response reports as succeeded.
 */
final class UnmuteAttendeesTask implements Runnable {
    final ConferenceNotificationService service;
    final String roomId;
    final Vector attendees;

    UnmuteAttendeesTask(final ConferenceNotificationService parent,
            final String roomId, final Vector attendees) {
        this.service = parent;
        this.roomId  = roomId;
        this.attendees = attendees;
    }

    public final void run() {
        try {
            // build and send packet
            final Message2 session = service.getSession();
            final String roomId = this.roomId;
            final Vector attendees = this.attendees;
            final Packet packet = PacketFactory.create();
            packet.setUriTriple("fuze", "attendee", "unmute");
            packet.setCookie(session.getSubject());
            packet.setHeader("Room-Id", roomId);
            // Every element must be a Contact. An empty vector still sends Attendee-Id with an empty
            // value. Ids are comma-joined: a and b give "a,b".
            final StringBuffer buffer = new StringBuffer();
            final int size = attendees.size();
            for (int i=0; i < size; i++) {
                if (i > 0) buffer.append(',');
                buffer.append(((Contact)attendees.elementAt(i)).getAddress());
            }
            packet.setHeader("Attendee-Id", buffer.toString());
            packet.setDescription("UnMute Attendees Request");
            final Response resp = service.dispatch(packet);
            ConferenceNotificationService.logMessage("UnMute Attendees Resp, " + resp.getStatusMessage());
            resp.toString();
            // validate response
            final Vector succeeded = new Vector();
            // unmuteAttendees fills succeeded from the response. Listeners get the original vector
            // as the requested list.
            final boolean result =
                    ConferenceCommands.unmuteAttendees(resp, succeeded);
            // pass response to listeners
            for (int i=0; i < service.listeners.size(); i++) {
                final ServiceListener listener = 
                    (ServiceListener)service.listeners.elementAt(i);
                listener.updateVectors(result, this.attendees, succeeded);
            }
        } catch (DetailedException dx) {
            dx.getDetail();
            // A detailed error closes the service without any updateVectors call.
            service.notifyClosed();
        } catch (ValidationException vx) {
            // queue the task again
            service.runAsync(this);
        } catch(Exception x) {
            Logger.prepare();
            Logger.error("CNServ.unmuteAttendees() - " + x);
            for (int i=0; i < service.listeners.size(); i++) {
                final ServiceListener listener = 
                    (ServiceListener)service.listeners.elementAt(i);
                // Listeners get false, the original attendees and a null succeeded list, so
                // handlers must accept a null third argument. A null attendees vector also ends up
                // here.
                listener.updateVectors(false, attendees, null);
            }
            service.notifyWarning(x.getMessage());
        }
    }
}
