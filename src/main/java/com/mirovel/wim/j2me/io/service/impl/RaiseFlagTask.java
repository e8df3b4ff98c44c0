/*
 * Sends an attendee flag/raise request for one conference instance and reports the outcome through
 * onFlgRaised. Unlike lowering, the packet names no attendee: it carries only the session subject
 * as cookie and the instance id as header. StateException and other exceptions report false,
 * DetailedException only calls notifyClosed, and ValidationException resubmits this task.
 */
package com.mirovel.wim.j2me.io.service.impl;

import com.mirovel.fuze.android.logging.Logger;
import com.mirovel.wim.meeting.ConferenceCommands;
import com.mirovel.wim.meeting.PacketFactory;
import com.mirovel.wim.meeting.Packet;
import com.mirovel.wim.meeting.Response;
import com.mirovel.wim.errors.DetailedException;
import com.mirovel.wim.errors.StateException;
import com.mirovel.wim.errors.ValidationException;
import com.mirovel.wim.model.Message2;

final class RaiseFlagTask implements Runnable {

	RaiseFlagTask(ConferenceNotificationService conServ, String aInstanceId) {
		conferenceService = conServ;
		instanceId = aInstanceId;
	}

	@Override
	public final void run() {
		try {
			Message2 session = conferenceService.getSession();
			String instanceId = this.instanceId;
			Packet req = PacketFactory.create();
			req.setUriTriple("fuze", "attendee", "flag/raise");
			req.setCookie(session.getSubject());
			req.setHeader("Instance", instanceId);
			req.setDescription("Raise Flag Req");
			Response res = conferenceService.dispatch(req);
			ConferenceNotificationService.logMessage("Raise Flag Resp, " + res.getStatusMessage());
			// The raiseFlag result is passed on as is. Every failure path reports false
			// with the same instance id.
			boolean raised = ConferenceCommands.raiseFlag(res);
			conferenceService.onFlgRaised(
				raised, this.instanceId
			);
		} catch (StateException se) {
			// StateException is not logged; it is reported the same way as a refused request.
			conferenceService.onFlgRaised(
				false, this.instanceId
			);
		} catch (DetailedException de) {
			de.getDetail();
			conferenceService.notifyClosed();
		} catch (ValidationException ve) {
			conferenceService.runAsync(this);
		} catch (Exception e) {
			e.printStackTrace();
			Logger.getInstance();
			Logger.warn("CNServ.kickAttendee() - " + e);
			conferenceService.onFlgRaised(
				false, this.instanceId
			);
			// The warning follows the false result and carries the exception message, which may be
			// null.
			conferenceService.notifyWarning(e.getMessage());
		}
	}

	final ConferenceNotificationService conferenceService;
	final String instanceId;
}
