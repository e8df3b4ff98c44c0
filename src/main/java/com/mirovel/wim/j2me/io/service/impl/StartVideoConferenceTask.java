/*
 * Sends a request that starts a video conference and passes the resulting Conference to the
 * service through notifyVideoConferenceStarted. run sends the instance id and the license token as
 * headers along with the session credentials, dispatches through the service, and lets
 * ConferenceCommands.startVideoConference build a Conference from the response. A null Conference
 * counts as failure, so success and a non-null conference always come together. Every error path
 * except validation reports false with null. A validation error requeues this same task.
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
import com.mirovel.wim.model.Conference;

final class StartVideoConferenceTask implements Runnable {
    
    final ConferenceNotificationService service;
    /**
     * Sent as the Instance header.
     */
    final String instanceId;
    /**
     * Sent as the License-token header; it is kept for retries when the task is requeued.
     */
    final String licenseToken;
    
    StartVideoConferenceTask(ConferenceNotificationService service, String instanceId, String licenseToken) {
        this.service = service;
        this.instanceId = instanceId;
        this.licenseToken = licenseToken;
    }
    
    @Override
    public final void run() {
        try {
            Message2 authContext = service.getSession();
            Packet request = PacketFactory.createRequest();
            request.setTarget("fuze", "video", "conference/start");
            request.setCredentials(authContext.getCredentials());
            request.addHeader("Instance", instanceId);
            request.addHeader("License-token", licenseToken);
            request.setName("Start Video Conference Req");
            Response response = service.dispatch(request);
            String responseMessage = "Start Video Conference Resp, " + response.getStatusMessage();
            response.toString();
            ConferenceNotificationService.log(responseMessage);
            Conference conference = ConferenceCommands.startVideoConference(response);
            // Success is derived from the returned object: a null conference gives false with
            // null, and any non-null one gives true with that conference.
            service.notifyVideoConferenceStarted(conference != null, conference);
        } catch (StateException e) {
            String message = "CNServ.startVideoConference() - " + e;
            Logger.flush();
            Logger.error("CNServ.startVideoConference() - " + e);
            service.notifyVideoConferenceStarted(false, null);
        } catch (DetailedException e) {
            // Failure is reported before the service's handle runs.
            service.notifyVideoConferenceStarted(false, null);
            e.getDetail();
            service.handle();
        } catch (ValidationException e) {
            // Requeues this instance with the same instance id and license token.
            service.queueTask(this);
        } catch (Exception e) {
            e.printStackTrace();
            String message = "CNServ.startVideoConference() - " + e;
            Logger.flush();
            Logger.error("CNServ.startVideoConference() - " + e);
            service.notifyVideoConferenceStarted(false, null);
                service.notifyStatus(e.getMessage());
        }
    }
}
