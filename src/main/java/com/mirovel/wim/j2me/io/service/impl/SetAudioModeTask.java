/*
 * Switches a room's audio between "QA" and "CONFERENCE" mode and asks every listener of the
 * conference service to refresh. run sends "audio/mode/set" with the room id and the mode, passes
 * the response to ConferenceCommands.setAudioMode, and then calls refreshAll on each listener. A
 * DetailedException calls notifyReady, and a ValidationException queues the task again. Any other
 * exception is logged and passed to notifyStatus, with no listener refresh.
 */
package com.mirovel.wim.j2me.io.service.impl;

import com.mirovel.fuze.android.logging.Logger;
import com.mirovel.wim.errors.ValidationException;
import com.mirovel.wim.errors.DetailedException;
import com.mirovel.wim.j2me.io.listener.ServiceListener;
import com.mirovel.wim.model.Message2;
import com.mirovel.wim.meeting.ConferenceCommands;
import com.mirovel.wim.meeting.Packet;
import com.mirovel.wim.meeting.PacketFactory;
import com.mirovel.wim.meeting.Response;

final class SetAudioModeTask implements Runnable {
    final ConferenceNotificationService service;
    final String roomId;
    /**
     * True sends mode "QA"; false sends "CONFERENCE".
     */
    final boolean qaMode;

    SetAudioModeTask(ConferenceNotificationService service, String roomId, boolean qaMode) {
        this.service = service;
        this.roomId = roomId;
        this.qaMode = qaMode;
    }

    @Override
    public final void run() {
        try {
            Message2 session = service.getSession();

            Packet req = PacketFactory.create();
            req.setUri("fuze", "audio", "mode/set");
            req.setCookie(session.getCookie());
            req.setHeader("Room-Id", roomId);
            // The mode is the only header besides the room id and cookie, so one task sets one
            // room to one of the two modes.
            req.setHeader("mode", qaMode ? "QA" : "CONFERENCE");
            req.setDescription("Set Audio Mode Request");
            Response res = service.dispatch(req);
            String status = "Mute Attendees Resp, " + res.getStatusMessage();
            res.toString();
            ConferenceNotificationService.log(status);

            ConferenceCommands.setAudioMode(res);

            // This is reached only if setAudioMode returns without throwing, and its return value
            // is not used.
            for (int i = 0; i < service.listeners.size(); i++) {
                ServiceListener ls = (ServiceListener)service.listeners.elementAt(i);
                ls.refreshAll();
            }
        } catch (DetailedException e) {
            e.getDetail();
            service.notifyReady();
        } catch (ValidationException e) {
            // The task goes back to the queue with the same room id and mode.
            service.queueTask(this);
        } catch (Exception e) {
            String msg = "CNServ.muteAttendees() - " + e;
            Logger.flush();

            Logger.logError("CNServ.muteAttendees() - " + e);
            service.notifyStatus(e.getMessage());
        }
    }
}
