/*
 * Runnable that asks the server to disconnect attendees from one room and then triggers an
 * attendee-list update. run() builds a fuze/attendee/disconnect packet with the session subject as
 * cookie and a Room-Id header. Comma-joined Attendee-Id and Attendee-Name headers are added only
 * when those vectors are non-empty. The packet is dispatched and ConferenceCommands.parseFailures
 * checks the reply. notifyAttendeesChanged follows success, a StateException and any generic
 * error. A DetailedException instead closes the service, and a ValidationException requeues this
 * task.
 */
package com.mirovel.wim.j2me.io.service.impl;

import com.mirovel.fuze.android.logging.Logger;
import com.mirovel.wim.errors.DetailedException;
import com.mirovel.wim.errors.StateException;
import com.mirovel.wim.errors.ValidationException;
import com.mirovel.wim.model.Contact;
import com.mirovel.wim.model.Message2;
import com.mirovel.wim.meeting.ConferenceCommands;
import com.mirovel.wim.meeting.PacketFactory;
import com.mirovel.wim.meeting.Packet;
import com.mirovel.wim.meeting.Response;
import java.util.Vector;

/**
 * Disconnects attendees from a room. Each attendeeIds element must be a Contact, or the cast throws
 * and the generic branch runs.
 */
final class DisconnectAttendeesTask implements Runnable {
    final ConferenceNotificationService service;
    final String roomId;
    final Vector attendeeIds, attendeeNames;

    DisconnectAttendeesTask(final ConferenceNotificationService parent,
            final String roomId, final Vector attendeeIds) {
        this.service = parent;
        this.roomId  = roomId;
        this.attendeeIds = attendeeIds;
        // attendeeNames is fixed to null by this constructor, so the Attendee-Name block in run()
        // is skipped for tasks built here.
        this.attendeeNames = null;
    }

    public final void run() {
        try {
            // build and send packet
            final Message2 session = service.getSession();
            final String roomId = this.roomId;
            final Vector attendeeIds = this.attendeeIds;
            final Vector attendeeNames = this.attendeeNames;
            final Packet packet = PacketFactory.create();
            packet.setUriTriple("fuze", "attendee", "disconnect");
            packet.setCookie(session.getSubject());
            packet.setHeader("Room-Id", roomId);
            // A null or empty attendeeIds sends no Attendee-Id header at all. Addresses are joined
            // with commas and no spaces, so contacts with addresses a and b give "a,b".
            if (attendeeIds != null && attendeeIds.size() > 0) {
                final StringBuffer buffer = new StringBuffer();
                final int size = attendeeIds.size();
                for (int i=0; i < size; i++) {
                    if (i > 0) buffer.append(',');
                    buffer.append(((Contact)attendeeIds.elementAt(i)).getAddress());
                }
                packet.setHeader("Attendee-Id", buffer.toString());
            }
            // Names go through StringBuffer.append(Object), so each element's toString() value is
            // what gets joined.
            if (attendeeNames != null && attendeeNames.size() > 0) {
                final StringBuffer buffer = new StringBuffer();
                final int size = attendeeNames.size();
                for (int i=0; i < size; i++) {
                    if (i > 0) buffer.append(',');
                    buffer.append(attendeeNames.elementAt(i));
                }
                packet.setHeader("Attendee-Name", buffer.toString());
            }
            packet.setDescription("Disconnect Attendee Request");
            // The reply status is logged before parseFailures runs, so it is recorded even if
            // parsing throws.
            final Response resp = service.dispatch(packet);
            ConferenceNotificationService.logMessage("Disconnect Attendee Resp, " + resp.getStatusMessage());
            resp.toString();
            // validate response
            ConferenceCommands.parseFailures(resp, new Vector(), new Vector());
            // trigger an update to get the new attendees list
            service.notifyAttendeesChanged();
        } catch (StateException sx) {
            // A state error is treated like success here: listeners still get an attendee-list
            // update and no warning is raised.
            service.notifyAttendeesChanged();
        } catch (DetailedException dx) {
            dx.getDetail();
            service.notifyClosed();
        } catch (ValidationException vx) {
            // queue the task again
            service.runAsync(this);
        } catch(Exception x) {
            // The attendee update is sent before the warning, so listeners re-fetch the list even
            // when the request failed for an unexpected reason.
            Logger.error("CNServ.disconnectA() - " + x);
            service.notifyAttendeesChanged();
            service.notifyWarning(x.getMessage());
        }
    }
}
