/*
 * Sends a request that starts streaming for a video conference and reports success through
 * notifyStreamingStarted on the service. run puts the conference id in a Video-Conf-Id header,
 * adds the session credentials, dispatches the request through the service, and takes the success
 * flag from ConferenceCommands.startStreaming. State errors, detailed errors and any other error
 * all report false. Detailed errors also call the service's handle, and any other error also
 * passes its message on as status. A validation error requeues this same task.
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

final class StartStreamingTask implements Runnable {
    
    final ConferenceNotificationService service;
    final String conferenceId;
    
    StartStreamingTask(ConferenceNotificationService service, String conferenceId) {
        this.service = service;
        this.conferenceId = conferenceId;
    }
    
    @Override
    public final void run() {
        try {
            Message2 authContext = service.getSession();
            Packet request = PacketFactory.createRequest();
            request.setTarget("fuze", "video", "streaming/start");
            request.setCredentials(authContext.getCredentials());
            // The conference id goes in the Video-Conf-Id header, which is the same header the
            // stop and leave tasks use.
            request.addHeader("Video-Conf-Id", conferenceId);
            request.setName("Start Streaming Req");
            Response response = service.dispatch(request);
            String responseMessage = "Start Streaming Resp, " + response.getStatusMessage();
            response.toString();
            ConferenceNotificationService.log(responseMessage);
            boolean success = ConferenceCommands.startStreaming(response);
            service.notifyStreamingStarted(success);
        } catch (StateException e) {
            String message = "CNServ.startStreaming() - " + e;
            Logger.flush();
            Logger.error("CNServ.startStreaming() - " + e);
            service.notifyStreamingStarted(false);
        } catch (DetailedException e) {
            // Failure is reported before the service's handle runs.
            service.notifyStreamingStarted(false);
            e.getDetail();
            service.handle();
        } catch (ValidationException e) {
            // Requeues this instance with the same conference id; no streaming result is reported
            // until the retry finishes.
            service.queueTask(this);
        } catch (Exception e) {
            e.printStackTrace();
            String message = "CNServ.startStreaming() - " + e;
            Logger.flush();
            Logger.error("CNServ.startStreaming() - " + e);
            service.notifyStreamingStarted(false);
            service.notifyStatus(e.getMessage());
        }
    }
}
