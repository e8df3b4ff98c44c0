/*
 * Sends a request to leave a video conference and then asks the service to refresh its listeners.
 * run puts the conference id in a Video-Conf-Id header, dispatches through the service, and passes
 * the response to ConferenceCommands.leaveVideoConference. Listeners are refreshed whether the
 * leave succeeds, fails with a state error, fails with a detailed error, or fails with any other
 * error. Only a validation error skips the refresh, because that path requeues this same task
 * instead.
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

final class LeaveVideoConferenceTask implements Runnable {
    
    final ConferenceNotificationService service;
    final String conferenceId;
    
    LeaveVideoConferenceTask(ConferenceNotificationService service, String conferenceId) {
        this.service = service;
        this.conferenceId = conferenceId;
    }
    
    @Override
    public final void run() {
        try {
            Message2 authContext = service.getSession();
            Packet request = PacketFactory.createRequest();
            request.setTarget("fuze", "video", "conference/leave");
            request.setCredentials(authContext.getCredentials());
            request.addHeader("Video-Conf-Id", conferenceId);
            request.setName("Leave Video Conference Req");
            Response response = service.dispatch(request);
            String responseMessage = "Leave Video Conference Resp, " + response.getStatusMessage();
            response.toString();
            ConferenceNotificationService.log(responseMessage);
            // Any value returned here is ignored; the refresh below runs whatever the parse
            // reports.
            ConferenceCommands.leaveVideoConference(response);
            this.service.notifyListenersRefresh();
        } catch (StateException e) {
            String message = "CNServ.leaveVideoConference() - " + e;
            Logger.flush();
            Logger.error("CNServ.leaveVideoConference() - " + e);
            this.service.notifyListenersRefresh();
        } catch (DetailedException e) {
            // The refresh comes before the service's handle, so listeners update before the
            // detailed error is dealt with.
            this.service.notifyListenersRefresh();
            e.getDetail();
            service.handle();
        } catch (ValidationException e) {
            // Requeues this instance with the same conference id; the refresh waits for the retry.
            service.queueTask(this);
        } catch (Exception e) {
            e.printStackTrace();
            String message = "CNServ.leaveVideoConference() - " + e;
            Logger.flush();
            Logger.error("CNServ.leaveVideoConference() - " + e);
            this.service.notifyListenersRefresh();
                service.notifyStatus(e.getMessage());
        }
    }
}
