/*
 * Sends a request that turns entry chimes or exit chimes on or off for a room, and reports success
 * through notifyChimesSet on the service. The entry flag picks which of the two targets the
 * request goes to and is also passed to ConferenceCommands.setChimes when the response is parsed.
 * The room id and the enable flag travel as headers, and the request is dispatched through the
 * service. Errors are handled as in the other tasks: false is reported for state, detailed and
 * other errors, and a validation error puts this same task back on the queue.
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

final class SetChimesTask implements Runnable {
    
    final ConferenceNotificationService service;
    /**
     * true selects entry chimes and false selects exit chimes; run reads this field both to build
     * the request and to parse the response.
     */
    final boolean entry;
    final String roomId;
    final boolean enabled;
    
    SetChimesTask(ConferenceNotificationService service, boolean entry, String roomId, boolean enabled) {
        this.service = service;
        this.entry = entry;
        this.roomId = roomId;
        this.enabled = enabled;
    }
    
    @Override
    public final void run() {
        try {
            Message2 authContext = service.getSession();
            Packet request = PacketFactory.createRequest();
            // entry chimes and exit chimes are set through different targets
            if (entry) {
                request.setTarget("fuze", "entry", "chimes/set");
            } else {
                request.setTarget("fuze", "exit", "chimes/set");
            }
            request.setCredentials(authContext.getCredentials());
            request.addHeader("Room-Id", roomId);
            // The enable flag is sent as text: enabled = true gives "yes", false gives "no".
            request.addHeader("enable", enabled ? "yes" : "no");
            request.setName("Set Chimes Req");
            Response response = service.dispatch(request);
            String responseMessage = "Set Chimes Resp, " + response.getStatusMessage();
            response.toString();
            ConferenceNotificationService.log(responseMessage);
            // The entry flag is passed again so the parser reads the response for the same kind of
            // chime that was requested.
            boolean success = ConferenceCommands.setChimes(response, entry);
            service.notifyChimesSet(success);
        } catch (StateException e) {
            String message = "CNServ.setChimes() - " + e;
            Logger.flush();
            Logger.error("CNServ.setChimes() - " + e);
            service.notifyChimesSet(false);
        } catch (DetailedException e) {
            // Failure is reported before the service's handle runs.
            service.notifyChimesSet(false);
            e.getDetail();
            service.handle();
        } catch (ValidationException e) {
            // Requeues this instance, so a retry targets the same kind of chime, the same room and
            // the same enable value.
            service.queueTask(this);
        } catch (Exception e) {
            e.printStackTrace();
            String message = "CNServ.setChimes() - " + e;
            Logger.flush();
            Logger.error("CNServ.setChimes() - " + e);
            service.notifyChimesSet(false);
                service.notifyStatus(e.getMessage());
        }
    }
}
