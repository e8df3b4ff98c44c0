/*
 * Asks the server for the list of meetings and hands the parsed result to every listener
 * registered on the service. run builds a list request that carries only the session credentials,
 * dispatches it through the service, and lets ConferenceCommands.listMeetings fill a fresh Vector
 * and report success. Listeners are read by index from service.listeners and each is called with
 * updateVector. State errors and other unexpected errors send false with a null vector to all
 * listeners. A validation error requeues this same task, and a detailed error only calls the
 * service's handle.
 */
package com.mirovel.wim.j2me.io.service.impl;

import com.mirovel.fuze.android.logging.Logger;
import com.mirovel.wim.errors.StateException;
import com.mirovel.wim.errors.ValidationException;
import com.mirovel.wim.errors.DetailedException;
import com.mirovel.wim.j2me.io.listener.ServiceListener;
import com.mirovel.wim.meeting.ConferenceCommands;
import com.mirovel.wim.meeting.Packet;
import com.mirovel.wim.meeting.PacketFactory;
import com.mirovel.wim.meeting.Response;
import com.mirovel.wim.model.Message2;
import java.util.Vector;

final class GetConferencesTask implements Runnable {
    
    final ConferenceNotificationService service;
    
    GetConferencesTask(ConferenceNotificationService service) {
        this.service = service;
    }
    
    @Override
    public final void run() {
        try {
            final Message2 authContext = service.getSession();
            final Packet request = PacketFactory.createRequest();
            request.setTarget("fuze", "meeting", "list");
            request.setCredentials(authContext.getCredentials());
            request.setName("List Meetings Req");
            final Response response = service.dispatch(request);
            String responseMessage = "Get Conferences Resp, " + response.getStatusMessage();
            response.toString();
            ConferenceNotificationService.log(responseMessage);
            // A new Vector per run, filled by listMeetings; every listener receives this one
            // instance.
            final Vector vector = new Vector();
            boolean success = ConferenceCommands.listMeetings(response, vector);
            // Walks listeners by index, calling each one in registration order with the same
            // success flag.
            for (int i = 0; i < service.listeners.size(); i++) {
                ServiceListener listener = (ServiceListener)service.listeners.elementAt(i);
                listener.updateVector(success, vector);
            }
        } catch (StateException e) {
            String message = "CNServ.getConferences() - " + e;
            Logger.flush();
            Logger.error("CNServ.getConferences() - " + e);
            for (int i = 0; i < service.listeners.size(); i++) {
                ServiceListener listener = (ServiceListener)service.listeners.elementAt(i);
                // Listeners must accept a null vector here, because no list exists when the call
                // fails.
                listener.updateVector(false, null);
            }
        } catch (DetailedException e) {
            e.getDetail();
            // On this path no listener is notified; only the service's handle runs.
            service.handle();
        } catch (ValidationException e) {
            // Requeues this instance, so the list request is sent again later with fresh session
            // credentials.
            service.queueTask(this);
        } catch (Exception e) {
            e.printStackTrace();
            String message = "CNServ.getConferences() - " + e;
            Logger.flush();
            Logger.error("CNServ.getConferences() - " + e);
            for (int i = 0; i < service.listeners.size(); i++) {
                ServiceListener listener = (ServiceListener)service.listeners.elementAt(i);
                listener.updateVector(false, null);
            }
                service.notifyStatus(e.getMessage());
        }
    }
}
