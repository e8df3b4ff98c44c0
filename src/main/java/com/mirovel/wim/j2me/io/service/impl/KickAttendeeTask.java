/*
 * Asks the server to remove a named attendee from a conference instance and reports the outcome
 * through onAttendeeKicked. run sends an attendee/kick packet carrying the session subject as
 * cookie and the instance id as header, then passes the parsed result of kickAttendee on with the
 * instance id. StateException and other exceptions report false, DetailedException only calls
 * notifyClosed, and ValidationException resubmits this task.
 */
package com.mirovel.wim.j2me.io.service.impl;

import com.mirovel.fuze.android.logging.Logger;
import com.mirovel.wim.meeting.ConferenceCommands;
import com.mirovel.wim.meeting.PacketFactory;
import com.mirovel.wim.meeting.ProtocolLine;
import com.mirovel.wim.meeting.Packet;
import com.mirovel.wim.meeting.Response;
import com.mirovel.wim.errors.DetailedException;
import com.mirovel.wim.errors.StateException;
import com.mirovel.wim.errors.ValidationException;
import com.mirovel.wim.model.Message2;

final class KickAttendeeTask implements Runnable {

	KickAttendeeTask(
		ConferenceNotificationService conServ, String aInstanceId, String aName
	) {
		conferenceService = conServ;
		instanceId = aInstanceId; attendeeName = aName;
	}

	@Override
	public final void run() {
		try {
			Message2 session = conferenceService.getSession();
			String instanceId = this.instanceId,
				name = this.attendeeName;
			Packet req = PacketFactory.create();
			req.setUriTriple("fuze", "attendee", "kick");
			req.setCookie(session.getSubject());
			req.setHeader("Instance", instanceId);
			// The body is "attendee:" followed by the escaped name, so name "bob" gives
			// "attendee:bob".
			req.setBody("attendee:" + ProtocolLine.escape(name));
			// The description carries the raw name, not the escaped body text.
			req.setDescription("Kick Attendee: " + name);
			Response res = conferenceService.dispatch(req);
			ConferenceNotificationService.logMessage("Kick Attendee Resp, " + res.getStatusMessage());
			boolean kicked = ConferenceCommands.kickAttendee(res);
			conferenceService.onAttendeeKicked(
				kicked, this.instanceId
			);
		} catch (StateException se) {
			// This path logs nothing; only the false result reaches the service.
			conferenceService.onAttendeeKicked(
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
			conferenceService.onAttendeeKicked(
				false, this.instanceId
			);
			// The false result is delivered before the warning carrying the exception message.
			conferenceService.notifyWarning(e.getMessage());
		}
	}

	final ConferenceNotificationService conferenceService;
	final String attendeeName, instanceId;
}
