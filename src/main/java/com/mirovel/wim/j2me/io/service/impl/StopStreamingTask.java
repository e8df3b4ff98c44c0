/*
 * Sends a request that stops streaming for a video conference and reports success through
 * notifyStreamingStopped on the service. run sends the conference id in a Video-Conf-Id header
 * with the session credentials, dispatches through the service, and takes the flag from
 * ConferenceCommands.stopStreaming. State errors, detailed errors and any other error all report
 * false. Detailed errors also call the service's handle, and any other error also passes its
 * message on as status. A validation error requeues this same task rather than reporting anything.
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

final class StopStreamingTask implements Runnable {
    
    final ConferenceNotificationService service;
    final String conferenceId;
    
    StopStreamingTask(ConferenceNotificationService service, String conferenceId) {
        this.service = service;
        this.conferenceId = conferenceId;
    }
    
    @Override
    public final void run() {
        try {
            Message2 authContext = service.getSession();
            Packet request = PacketFactory.createRequest();
            request.setTarget("fuze", "video", "streaming/stop");
            request.setCredentials(authContext.getCredentials());
            request.addHeader("Video-Conf-Id", conferenceId);
            request.setName("Stop Streaming Req");
            Response response = service.dispatch(request);
            String responseMessage = "Stop Streaming Resp, " + response.getStatusMessage();
            response.toString();
            ConferenceNotificationService.log(responseMessage);
            boolean success = ConferenceCommands.stopStreaming(response);
            // Listeners learn only a success flag, not the conference id it applies to.
            service.notifyStreamingStopped(success);
        } catch (StateException e) {
            String message = "CNServ.stopStreaming() - " + e;
            Logger.flush();
            Logger.error("CNServ.stopStreaming() - " + e);
            service.notifyStreamingStopped(false);
        } catch (DetailedException e) {
            // Failure is reported before the service's handle runs.
            service.notifyStreamingStopped(false);
            e.getDetail();
            service.handle();
        } catch (ValidationException e) {
            // Requeues this instance with the same conference id.
            service.queueTask(this);
        } catch (Exception e) {
            e.printStackTrace();
            String message = "CNServ.stopStreaming() - " + e;
            Logger.flush();
            Logger.error("CNServ.stopStreaming() - " + e);
            service.notifyStreamingStopped(false);
            service.notifyStatus(e.getMessage());
        }
    }
}
