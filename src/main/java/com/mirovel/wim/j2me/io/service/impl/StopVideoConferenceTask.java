/*
 * Sends a request that stops a video conference and reports success through
 * notifyVideoConferenceStopped on the service. run sends the conference id in a Video-Conf-Id
 * header with the session credentials, dispatches the packet through the service, and takes the
 * flag from ConferenceCommands.stopVideoConference. State errors, detailed errors and any other
 * error all report false. Detailed errors also call the service's handle, and any other error also
 * passes its message on as status. A validation error puts this same task back on the queue
 * without notifying anyone.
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

final class StopVideoConferenceTask implements Runnable {
    
    final ConferenceNotificationService service;
    final String conferenceId;
    
    StopVideoConferenceTask(ConferenceNotificationService service, String conferenceId) {
        this.service = service;
        this.conferenceId = conferenceId;
    }
    
    @Override
    public final void run() {
        try {
            Message2 authContext = service.getSession();
            Packet request = PacketFactory.createRequest();
            request.setTarget("fuze", "video", "conference/stop");
            request.setCredentials(authContext.getCredentials());
            request.addHeader("Video-Conf-Id", conferenceId);
            request.setName("Stop Video Conference Req");
            Response response = service.dispatch(request);
            String responseMessage = "Stop Video Conference Resp, " + response.getStatusMessage();
            response.toString();
            ConferenceNotificationService.log(responseMessage);
            boolean success = ConferenceCommands.stopVideoConference(response);
            // Listeners learn only a success flag, not the conference id it applies to.
            service.notifyVideoConferenceStopped(success);
        } catch (StateException e) {
            String message = "CNServ.stopVideoConference() - " + e;
            Logger.flush();
            Logger.error("CNServ.stopVideoConference() - " + e);
            service.notifyVideoConferenceStopped(false);
        } catch (DetailedException e) {
            // Failure is reported before the service's handle runs.
            service.notifyVideoConferenceStopped(false);
            e.getDetail();
            service.handle();
        } catch (ValidationException e) {
            // Requeues this instance, so a retry stops the same conference.
            service.queueTask(this);
        } catch (Exception e) {
            e.printStackTrace();
            String message = "CNServ.stopVideoConference() - " + e;
            Logger.flush();
            Logger.error("CNServ.stopVideoConference() - " + e);
            service.notifyVideoConferenceStopped(false);
            service.notifyStatus(e.getMessage());
        }
    }
}
