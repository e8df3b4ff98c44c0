/*
 * Asks the server to lower an attendee's flag in a conference instance and reports the outcome
 * through onFlgLowered. run sends an attendee flag/lower packet with the session subject as
 * cookie, the instance id as header and the attendee in the body, then passes the parsed result of
 * lowerFlag on. StateException and other exceptions report false, DetailedException only calls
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

final class LowerFlagTask implements Runnable {

	LowerFlagTask(
		ConferenceNotificationService conServ, String aInstanceId, String aAttendeeName
	) {
		conferenceService = conServ;
		instanceId = aInstanceId; attendeeName = aAttendeeName;
	}

	@Override
	public final void run() {
		try {
			Message2 session = conferenceService.getSession();
			String instanceId = this.instanceId,
				name = this.attendeeName;
			Packet req = PacketFactory.create();
			req.setUriTriple("fuze", "attendee", "flag/lower");
			req.setCookie(session.getSubject());
			req.setHeader("Instance", instanceId);
			// The body is "attendee:" followed by the escaped name, so name "ann" gives
			// "attendee:ann".
			req.setBody("attendee:" + ProtocolLine.escape(name));
			req.setDescription("Lower Flag Req");
			Response res = conferenceService.dispatch(req);
			ConferenceNotificationService.logMessage("Lower Flag Resp, " + res.getStatusMessage());
			boolean lowered = ConferenceCommands.lowerFlag(res);
			// The callback gets the instance id and the raw attendee name from the fields, not the
			// escaped body text.
			conferenceService.onFlgLowered(
				lowered, this.instanceId, this.attendeeName
			);
		} catch (StateException se) {
			conferenceService.onFlgLowered(
				false, this.instanceId, this.attendeeName
			);
		} catch (DetailedException de) {
			de.getDetail();
			conferenceService.notifyClosed();
		} catch (ValidationException ve) {
			// The resubmitted task rebuilds the same request from its fields; no callback fires
			// for this attempt.
			conferenceService.runAsync(this);
		} catch (Exception e) {
			e.printStackTrace();
			Logger.getInstance();
			Logger.warn("CNServ.kickAttendee() - " + e);
			conferenceService.onFlgLowered(
				false, this.instanceId, this.attendeeName
			);
			conferenceService.notifyWarning(e.getMessage());
		}
	}

	final ConferenceNotificationService conferenceService;
	final String attendeeName, instanceId;
}
