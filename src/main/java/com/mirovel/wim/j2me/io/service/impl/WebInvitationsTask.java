/*
 * Sends web invitations for a conference instance and tells the conference service when the
 * exchange is over. Unlike the other tasks, it does not build the packet itself:
 * ConferenceCommands.createWebInvitationsRequest makes it from the session, the instance id and
 * the invitees Vector.
 */
package com.mirovel.wim.j2me.io.service.impl;

import com.mirovel.fuze.android.logging.Logger;
import com.mirovel.wim.meeting.ConferenceCommands;
import com.mirovel.wim.meeting.Packet;
import com.mirovel.wim.meeting.Response;
import com.mirovel.wim.errors.DetailedException;
import com.mirovel.wim.errors.StateException;
import com.mirovel.wim.errors.ValidationException;
import java.util.Vector;

final class WebInvitationsTask implements Runnable {

	WebInvitationsTask(ConferenceNotificationService conServ, String aInstanceId, Vector aInvitees) {
		conferenceService = conServ;
		instanceId = aInstanceId; invitees = aInvitees;
	}

	@Override
	public final void run() {
		try {
			Packet req = ConferenceCommands.createWebInvitationsRequest(
				conferenceService.getSession(), instanceId, invitees
			);
			Response res = conferenceService.dispatch(req);
			ConferenceNotificationService.logMessage("Joid Screen Share Resp, " + res.getStatusMessage());
			ConferenceCommands.sendWebInvitations(res);
			// onWebInvitationsSent takes no arguments, so a success and a StateException reach the
			// service the same way.
			conferenceService.onWebInvitationsSent();
		} catch (StateException se) {
			conferenceService.onWebInvitationsSent();
		} catch (DetailedException de) {
			de.getDetail();
			conferenceService.notifyClosed();
		} catch (ValidationException ve) {
			// The retry passes the same instance id and the same invitees Vector object again.
			conferenceService.runAsync(this);
		} catch (Exception e) {
			Logger.getInstance();
			Logger.warn("CNServ.sendWebInvitations() - " + e);
			conferenceService.onWebInvitationsSent();
			conferenceService.notifyWarning(e.getMessage());
		}
	}

	final ConferenceNotificationService conferenceService;
	final String instanceId;
	final Vector invitees;
}
