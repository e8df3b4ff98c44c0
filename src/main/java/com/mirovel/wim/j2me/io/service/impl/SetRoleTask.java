/*
 * Asks the server to set an attendee's role in a conference instance and reports the outcome
 * through onRoleSet. run sends an attendee role/set packet with the session subject as cookie, the
 * instance id as header and the role and attendee name in the body, then passes the parsed result
 * of setRole on. StateException and other exceptions report false, DetailedException only calls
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

final class SetRoleTask implements Runnable {

	SetRoleTask(
		ConferenceNotificationService conServ, String aInstanceId, String aName, String aRole
	) {
		conferenceService = conServ;
		instanceId = aInstanceId; attendeeName = aName; role = aRole;
	}

	@Override
	public final void run() {
		try {
			Message2 session = conferenceService.getSession();
			String instanceId = this.instanceId,
				name = this.attendeeName,
				role = this.role;
			Packet req = PacketFactory.create();
			req.setUriTriple("fuze", "attendee", "role/set");
			req.setCookie(session.getSubject());
			req.setHeader("Instance", instanceId);
			// The role is a parameter placed before the name, which is escaped, so role "host" and
			// name "ann" give "attendee;role=host:ann".
			req.setBody("attendee;role=" + role + ':' + ProtocolLine.escape(name));
			req.setDescription("Set Role Req");
			Response res = conferenceService.dispatch(req);
			ConferenceNotificationService.logMessage("Set Role Resp, " + res.getStatusMessage());
			boolean roleSet = ConferenceCommands.setRole(res);
			// Only the instance id is reported back; the attendee name and role are not passed to
			// the service.
			conferenceService.onRoleSet(
				roleSet, this.instanceId
			);
		} catch (StateException se) {
			// Not logged; reported as a false result.
			conferenceService.onRoleSet(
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
			Logger.warn("CNServ.setRole() - " + e);
			conferenceService.onRoleSet(
				false, this.instanceId
			);
			// The warning follows the false report and carries the exception message.
			conferenceService.notifyWarning(e.getMessage());
		}
	}

	final ConferenceNotificationService conferenceService;
	final String role, attendeeName, instanceId;
}
