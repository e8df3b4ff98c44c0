/*
 * Answers a remote-control request for a screen share session. It sends a remotecontrol/confirm
 * packet with the session subject as cookie, the share session id in ss-id and a confirm header.
 * The success path, StateException and other exceptions all end in onRemoteControlConfirmResponse,
 * which takes no arguments. DetailedException calls notifyClosed instead, and ValidationException
 * resubmits the task.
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

final class RemoteControlConfirmTask implements Runnable {

	RemoteControlConfirmTask(ConferenceNotificationService conServ, String aShareSessionId) {
		conferenceService = conServ;
		shareSessionId = aShareSessionId;
		// the request is always sent as declined
		confirmed = false;
	}

	@Override
	public final void run() {
		try {
			Message2 session = conferenceService.getSession();
			String ssId = this.shareSessionId;
			boolean confirmed = this.confirmed;
			Packet req = PacketFactory.create();
			req.setUriTriple("fuze", "remotecontrol", "confirm");
			req.setCookie(session.getSubject());
			req.setHeader("ss-id", ssId);
			// true maps to "yes" and false to "no"; no other value can be sent.
			req.setHeader("confirm", (confirmed ? "yes" : "no"));
			req.setDescription("Confirm Remote Control Req");
			Response res = conferenceService.dispatch(req);
			ConferenceNotificationService.logMessage("Set Role Resp, " + res.getStatusMessage());
			// The parse result is dropped, so the service learns only that the exchange finished,
			// not whether it succeeded.
			ConferenceCommands.confirmRemoteControl(res);
			conferenceService.onRemoteControlConfirmResponse();
		} catch (StateException se) {
			conferenceService.onRemoteControlConfirmResponse();
		} catch (DetailedException de) {
			de.getDetail();
			conferenceService.notifyClosed();
		} catch (ValidationException ve) {
			conferenceService.runAsync(this);
		} catch (Exception e) {
			e.printStackTrace();
			Logger.getInstance();
			Logger.warn("CNServ.setRole() - " + e);
			conferenceService.onRemoteControlConfirmResponse();
			conferenceService.notifyWarning(e.getMessage());
		}
	}

	final ConferenceNotificationService conferenceService;
	final String shareSessionId;
	final boolean confirmed;
}
