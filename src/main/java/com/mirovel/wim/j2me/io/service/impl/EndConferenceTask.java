/*
 * Asks the server to end a conference and tells each listener of the conference service whether
 * that worked. run reads the session cookie from the service, builds a "meeting/end" packet with
 * the conference id and the audio choice, sends it through the service's dispatch, and passes the
 * response to ConferenceCommands.endMeeting to get a success flag. A DetailedException makes the
 * service call notifyReady, and a ValidationException hands this same task back to the service's
 * queue. Any other exception marks every listener inactive and reports its message as status.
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

final class EndConferenceTask implements Runnable {
    
    final ConferenceNotificationService service;
    final String conferenceId;
    /**
     * Sent as the "end-audio" header: true gives "yes" and false gives "no".
     */
    final boolean endAudio;

    EndConferenceTask(ConferenceNotificationService service, 
            String conferenceId, boolean endAudio) {
        
        this.service = service;
        this.conferenceId = conferenceId;
        this.endAudio = endAudio;
    }

    @Override
    public final void run() {
        try {
            Message2 session = service.getSession();

            Packet req = PacketFactory.create();
            req.setUri("fuze", "meeting", "end");
            req.setCookie(session.getCookie());
            req.setHeader("Conference-Id", conferenceId);
            req.setHeader("end-audio", endAudio ? "yes" : "no");
            req.setDescription("End Conf. Request");
            Response res = service.dispatch(req);
            String status = "End Conf. Resp, " + res.getStatusMessage();
            res.toString();
            ConferenceNotificationService.log(status);

            // Every listener receives this same flag through setActive, so all of them see one
            // outcome for the call.
            boolean success = ConferenceCommands.endMeeting(res);

            for (int i = 0; i < service.listeners.size(); i++) {
                ServiceListener ls = (ServiceListener)service.listeners.elementAt(i);
                ls.setActive(success);
            }
        } catch (DetailedException e) {
            e.getDetail();
            service.notifyReady();
        } catch (ValidationException e) {
            // The task goes back to the queue unchanged, with the same conference id and audio
            // flag.
            service.queueTask(this);
        } catch (Exception e) {
            e.printStackTrace();
            String msg = "CNServ.endConference() - " + e;
            Logger.flush();

            Logger.logError("CNServ.endConference() - " + e);

            for (int i = 0; i < service.listeners.size(); i++) {
                ServiceListener ls = (ServiceListener)service.listeners.elementAt(i);
                ls.setActive(false);
            }

            service.notifyStatus(e.getMessage());
        }
    }
}
