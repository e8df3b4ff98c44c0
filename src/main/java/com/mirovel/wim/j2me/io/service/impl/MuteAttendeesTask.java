/*
 * Asks the server to mute a set of attendees in one room and reports the outcome to every listener
 * of the conference service. run joins the attendees' addresses into one "Attendee-Id" header and
 * dispatches the request. ConferenceCommands.muteAttendees then fills a vector of failures and
 * returns a success flag. Listeners receive the flag, the attendee vector and the failures through
 * setVectors. After an unexpected exception they get false with a null failure vector. A
 * DetailedException calls notifyReady, and a ValidationException queues the same task again.
 */
package com.mirovel.wim.j2me.io.service.impl;

import java.util.Vector;
import com.mirovel.fuze.android.logging.Logger;
import com.mirovel.wim.errors.ValidationException;
import com.mirovel.wim.errors.DetailedException;
import com.mirovel.wim.j2me.io.listener.ServiceListener;
import com.mirovel.wim.model.Contact;
import com.mirovel.wim.model.Message2;
import com.mirovel.wim.meeting.ConferenceCommands;
import com.mirovel.wim.meeting.Packet;
import com.mirovel.wim.meeting.PacketFactory;
import com.mirovel.wim.meeting.Response;

final class MuteAttendeesTask implements Runnable {

    final ConferenceNotificationService service;
    final String roomId;
    /**
     * Every element must be a Contact. Any other type throws ClassCastException in run, which is
     * handled by the generic catch.
     */
    final Vector attendees;

    MuteAttendeesTask(ConferenceNotificationService service,
            String roomId, Vector attendees) {
        this.service = service;
        this.roomId = roomId;
        this.attendees = attendees;
    }

    @Override
    public final void run() {
        try {
            Message2 session = service.getSession();

            Packet req = PacketFactory.create();
            req.setUri("fuze", "attendee", "mute");
            req.setCookie(session.getCookie());
            req.setHeader("Room-Id", roomId);
            // comma-separated list of attendee ids
            StringBuffer ids = new StringBuffer();
            int count = attendees.size();
            // A comma goes only between entries: three contacts with addresses a, b and c give
            // "a,b,c", and an empty vector sends an empty header.
            for (int i = 0; i < count; i++) {
                if (i > 0) {
                    ids.append(',');
                }
                ids.append(((Contact) attendees.elementAt(i)).getAddress());
            }
            req.setHeader("Attendee-Id", ids.toString());
            req.setDescription("Mute Attendees Request");
            Response res = service.dispatch(req);
            String status = "Mute Attendees Resp, " + res.getStatusMessage();
            res.toString();
            ConferenceNotificationService.log(status);

            // A new vector is made on each run, so a task that was queued again does not keep
            // failures from an earlier attempt.
            Vector failures = new Vector();
            boolean success = ConferenceCommands.muteAttendees(res, failures);

            for (int i = 0; i < service.listeners.size(); i++) {
                ServiceListener ls = (ServiceListener)service.listeners.elementAt(i);
                // Listeners get the same attendee vector the task was built with, not a copy.
                ls.setVectors(success, attendees, failures);
            }
        } catch (DetailedException e) {
            e.getDetail();
            service.notifyReady();
        } catch (ValidationException e) {
            service.queueTask(this);
        } catch (Exception e) {
            String msg = "CNServ.muteAttendees() - " + e;
            Logger.flush();

            Logger.logError("CNServ.muteAttendees() - " + e);

            for (int i = 0; i < service.listeners.size(); i++) {
                ServiceListener ls = (ServiceListener)service.listeners.elementAt(i);
                ls.setVectors(false, attendees, null);
            }

            service.notifyStatus(e.getMessage());
        }
    }
}
