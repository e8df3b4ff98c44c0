/*
 * Sends a request that locks or unlocks a conference room and reports the outcome through
 * notifyConferenceLocked on the service. run builds the request from the room id and the lock
 * flag, dispatches it through the service, and takes the success flag from
 * ConferenceCommands.lockConference. State errors, detailed errors and any other error all report
 * false. Detailed errors also call the service's handle, and any other error also passes its
 * message on as status. A validation error requeues this same task.
 */
package com.mirovel.wim.j2me.io.service.impl;

import com.mirovel.fuze.android.logging.Logger;
import com.mirovel.wim.errors.StateException;
import com.mirovel.wim.errors.ValidationException;
import com.mirovel.wim.errors.DetailedException;
import com.mirovel.wim.meeting.ConferenceCommands;
import com.mirovel.wim.meeting.Packet;
import com.mirovel.wim.meeting.PacketFactory;
import com.mirovel.wim.meeting.Response;
import com.mirovel.wim.model.Message2;

final class LockConferenceTask implements Runnable {
    
    final ConferenceNotificationService service;
    final String roomId;
    /**
     * true asks for the room to be locked, false for it to be unlocked; the same field drives a
     * retry.
     */
    final boolean locked;
    
    LockConferenceTask(ConferenceNotificationService service, String roomId, boolean locked) {
        this.service = service;
        this.roomId = roomId;
        this.locked = locked;
    }
    
    @Override
    public final void run() {
        try {
            Message2 authContext = service.getSession();
            Packet request = PacketFactory.createRequest();
            request.setTarget("fuze", "conference", "lock");
            request.setCredentials(authContext.getCredentials());
            request.addHeader("Room-Id", roomId);
            // The flag is sent as text: locked = true gives "yes", false gives "no".
            request.addHeader("lock", locked ? "yes" : "no");
            request.setName("Lock Conference Req");
            Response response = service.dispatch(request);
            String responseMessage = "Lock Conference Resp, " + response.getStatusMessage();
            response.toString();
            ConferenceNotificationService.log(responseMessage);
            boolean success = ConferenceCommands.lockConference(response);
            // The flag says only whether the request succeeded, not which lock state the room is
            // now in.
            service.notifyConferenceLocked(success);
        } catch (StateException e) {
            String message = "CNServ.lockConference() - " + e;
            Logger.flush();
            Logger.error("CNServ.lockConference() - " + e);
            service.notifyConferenceLocked(false);
        } catch (DetailedException e) {
            // Failure is reported before the service's handle runs.
            service.notifyConferenceLocked(false);
            e.getDetail();
            service.handle();
        } catch (ValidationException e) {
            // Requeues this instance with the same room and lock flag.
            service.queueTask(this);
        } catch (Exception e) {
            e.printStackTrace();
            String message = "CNServ.lockConference() - " + e;
            Logger.flush();
            Logger.error("CNServ.lockConference() - " + e);
            service.notifyConferenceLocked(false);
                service.notifyStatus(e.getMessage());
        }
    }
}
