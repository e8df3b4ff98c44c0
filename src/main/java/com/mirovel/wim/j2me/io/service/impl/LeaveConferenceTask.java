/*
 * Sends a "meeting/leave" request for one conference and clears the state of every listener of the
 * conference service. run builds the packet from the session cookie and the conference id,
 * dispatches it through the service, and passes the response to ConferenceCommands.leaveMeeting.
 * Listeners get clearAll both after a normal response and after an unexpected exception, so the
 * local view is cleared even when the leave fails. A DetailedException instead calls notifyReady,
 * and a ValidationException queues the task again.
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

final class LeaveConferenceTask implements Runnable {
    
    final ConferenceNotificationService service;
    final String conferenceId;
    
    LeaveConferenceTask(ConferenceNotificationService service, String conferenceId) {
        this.service = service;
        this.conferenceId = conferenceId;
    }

    @Override
    public final void run() {
        try {
            Message2 session = service.getSession();                        

            Packet req = PacketFactory.create();
            req.setUri("fuze", "meeting", "leave");
            req.setCookie(session.getCookie());
            req.setHeader("Conference-Id", conferenceId);
            req.setDescription("Leave Conf. Request");
            Response res = service.dispatch(req);
            String status = "Leave Conf. Resp, " + res.getStatusMessage();
            res.toString();
            ConferenceNotificationService.log(status);

            // Only an exception thrown here changes the outcome, because any return value is
            // ignored before the listeners are cleared.
            ConferenceCommands.leaveMeeting(res);

            for (int i = 0; i < service.listeners.size(); i++) {
                ServiceListener ls = (ServiceListener)service.listeners.elementAt(i);
                ls.clearAll();
            }
        } catch (DetailedException e) {
            e.getDetail();
            service.notifyReady();
        } catch (ValidationException e) {
            service.queueTask(this);
        } catch (Exception e) {
            String msg = "CNServ.disconnectA() - " + e;
            Logger.flush();

            Logger.logError("CNServ.disconnectA() - " + e);
        
            // The listeners are cleared on this path as well, and then the exception message goes
            // to notifyStatus.
            for (int i = 0; i < service.listeners.size(); i++) {
                ServiceListener ls = (ServiceListener)service.listeners.elementAt(i);
                ls.clearAll();
            }

            service.notifyStatus(e.getMessage());
        }
    }    
}
