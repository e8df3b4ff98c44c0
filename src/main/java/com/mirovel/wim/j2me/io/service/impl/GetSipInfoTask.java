/*
 * Requests SIP details for one attendee, room number and role and reports them to the conference
 * service through onSipInfoResponse. run sends a sipinfo/get packet with the session subject as
 * cookie and the three values as headers. ConferenceCommands.getSipInfo then fills two fresh
 * Vectors from the response and returns a string. StateException, DetailedException and other
 * exceptions each report false with null values; DetailedException also calls notifyClosed and the
 * general case notifyWarning. ValidationException resubmits the task instead of reporting.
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
import java.util.Vector;

final class GetSipInfoTask implements Runnable {

	GetSipInfoTask(
		ConferenceNotificationService conServ,
		String aAttendee, String aRoom, String aRole
	) {
		conferenceService = conServ;
		attendeeName = aAttendee; roomNumber = aRoom; role = aRole;
	}

	@Override
	public final void run() {
		try {
			Message2 session = conferenceService.getSession();
			String attendeeName = this.attendeeName, roomNumber = this.roomNumber,
				role = this.role;
			Packet req = PacketFactory.create();
			req.setUriTriple("fuze", "sipinfo", "get");
			req.setCookie(session.getSubject());
			req.setHeader("Attendee-Name", attendeeName);
			req.setHeader("Room-Number", roomNumber);
			req.setHeader("Role", role);
			req.setDescription("Get SIP Info");
			Response res = conferenceService.dispatch(req);
			String logLine = "Get Sip Info Resp, " + res.getStatusMessage();
			res.toString();
			ConferenceNotificationService.logMessage(logLine);
			Vector sipInfo = new Vector();
			Vector attnInfo = new Vector();
			String invalidEmail = ConferenceCommands.getSipInfo(res, sipInfo, attnInfo);
			// The flag is true exactly when getSipInfo returned a non-null string, and that same
			// string is passed as the second argument.
			conferenceService.onSipInfoResponse(
				(invalidEmail != null),
				invalidEmail, sipInfo, attnInfo
			);
		} catch (StateException se) {
			Logger.getInstance();
			Logger.warn("CNServ.getSipInfo() - " + se);
			conferenceService.onSipInfoResponse(false, (String) null, (Vector) null, (Vector) null);
		} catch (DetailedException de) {
			// The false response goes out before notifyClosed.
			conferenceService.onSipInfoResponse(false, (String) null, (Vector) null, (Vector) null);
			de.getDetail();
			conferenceService.notifyClosed();
		} catch (ValidationException ve) {
			// The retry reads the same three fields, so it sends an identical request.
			conferenceService.runAsync(this);
		} catch (Exception e) {
			e.printStackTrace();
			Logger.getInstance();
			Logger.warn("CNServ.getSipInfo() - " + e);
			conferenceService.onSipInfoResponse(false, (String) null, (Vector) null, (Vector) null);
			conferenceService.notifyWarning(e.getMessage());
		}
	}

	final ConferenceNotificationService conferenceService;
	final String attendeeName, roomNumber, role;
}
