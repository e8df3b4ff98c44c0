/*
 * Fetches the conference room list as a Runnable and hands the result to every listener registered
 * on the conference service. The constructor captures the service and an optional room id. run
 * builds a rooms/get packet with the session subject as cookie, dispatches it through the service,
 * logs the status and lets getMeeting2 fill a fresh Vector. The catch order decides the outcome:
 * StateException and other exceptions give each listener false with a null Vector,
 * DetailedException only calls notifyClosed, and ValidationException resubmits this same task
 * through runAsync.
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
import com.mirovel.wim.j2me.io.listener.ServiceListener;
import com.mirovel.wim.model.Message2;
import java.util.Vector;

final class GetRoomsTask implements Runnable {

	GetRoomsTask(ConferenceNotificationService conServ, String aRoomId) {
		conferenceService = conServ;
		roomId = aRoomId;
	}

	@Override
	public final void run() {
		try {
			Message2 session = conferenceService.getSession();
			String roomId = this.roomId;
			Packet req = PacketFactory.create();
			req.setUriTriple("fuze", "rooms", "get");
			req.setCookie(session.getSubject());
			// A null room id leaves the Room-Id header off entirely.
			if (roomId != null) req.setHeader("Room-Id", roomId);
			req.setDescription("Get Rooms Req");
			Response res = conferenceService.dispatch(req);
			String logLine = "Get Rooms Resp, " + res.getStatusMessage();
			res.toString();
			ConferenceNotificationService.logMessage(logLine);
			Vector rooms = new Vector();
			// getMeeting2 fills rooms. Every listener receives the same Vector instance, so a change
			// made by one listener is seen by the ones after it.
			boolean success = ConferenceCommands.getMeeting2(res, rooms);
			// Each listener gets the flag from getMeeting2 together with the filled Vector, even
			// when the flag is false.
			for (int i=0; i < conferenceService.listeners.size(); i++) {
				ServiceListener cur = (ServiceListener) conferenceService.listeners.elementAt(i);
				cur.setVector(success, rooms);
			}
		} catch (StateException se) {
			Logger.warn("CNServ.getConferenceRooms() - " + se);
			for (int i=0; i < conferenceService.listeners.size(); i++) {
				ServiceListener cur = (ServiceListener) conferenceService.listeners.elementAt(i);
				cur.setVector(false, (Vector) null);
			}
		} catch (DetailedException de) {
			de.getDetail();
			conferenceService.notifyClosed();
		} catch (ValidationException ve) {
			// No listener hears of this attempt; the resubmitted task repeats the request with the
			// same room id.
			conferenceService.runAsync(this);
		} catch (Exception e) {
			Logger.warn("CNServ.getConferenceRooms() - " + e);
			for (int i=0; i < conferenceService.listeners.size(); i++) {
				ServiceListener cur = (ServiceListener) conferenceService.listeners.elementAt(i);
				cur.setVector(false, (Vector) null);
			}
			conferenceService.notifyWarning(e.getMessage());
		}
	}

	final ConferenceNotificationService conferenceService;
	final String roomId;
}
