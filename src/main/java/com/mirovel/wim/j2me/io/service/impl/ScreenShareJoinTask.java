/*
 * Joins a screen share within a conference instance and hands the parsed result to the conference
 * service through onScreenShareJoinResponse. run sends a screenshare/join packet with the session
 * subject as cookie and the instance and share ids as headers. joinScreenshare then reads the
 * response, filling two buffers and returning a share session id. StateException and other
 * exceptions report false with nulls, DetailedException only calls notifyClosed, and
 * ValidationException resubmits this task.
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

final class ScreenShareJoinTask implements Runnable {

	ScreenShareJoinTask(ConferenceNotificationService conServ, String aInstanceId, String aShareId) {
		conferenceService = conServ;
		instanceId = aInstanceId; shareId = aShareId;
	}

	@Override
	public final void run() {
		try {
			Message2 session = conferenceService.getSession();
			String instanceId = this.instanceId, shareId = this.shareId;
			Packet req = PacketFactory.create();
			req.setUriTriple("fuze", "screenshare", "join");
			req.setCookie(session.getSubject());
			req.setHeader("Instance", instanceId);
			req.setHeader("ss-id", shareId);
			req.setDescription("Join Screen Share Req");
			Response res = conferenceService.dispatch(req);
			ConferenceNotificationService.logMessage("Joid Screen Share Resp, " + res.getStatusMessage());
			StringBuffer sipUser = new StringBuffer(), sipPass = new StringBuffer();
			// The buffers start empty; whatever joinScreenshare appends is passed on as is.
			String shareSessionId = ConferenceCommands.joinScreenshare(res, sipUser, sipPass);
			// Success means only that a share session id came back; the buffers are not checked
			// and may still be empty.
			conferenceService.onScreenShareJoinResponse(
				shareSessionId != null,
				shareSessionId, sipUser, sipPass
			);
		} catch (StateException se) {
			conferenceService.onScreenShareJoinResponse(
				false,
				null, null, null
			);
		} catch (DetailedException de) {
			de.getDetail();
			conferenceService.notifyClosed();
		} catch (ValidationException ve) {
			conferenceService.runAsync(this);
		} catch (Exception e) {
			Logger.getInstance();
			Logger.warn("CNServ.joinScreenShare() - " + e);
			conferenceService.onScreenShareJoinResponse(
				false,
				null, null, null
			);
			conferenceService.notifyWarning(e.getMessage());
		}
	}

	final ConferenceNotificationService conferenceService;
	final String instanceId, shareId;
}
