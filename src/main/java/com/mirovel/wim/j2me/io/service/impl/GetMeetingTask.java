/*
 * Fetches one meeting by conference id on the current session and reports the parsed CallInfo
 * through notifyFinishGetMeeting, with success meaning getMeeting returned non-null. State and
 * general errors report failure with the id and a null meeting. General errors also print the
 * stack trace, log and raise a warning. DetailedException only closes the service, and
 * ValidationException requeues this task.
 */
package com.mirovel.wim.j2me.io.service.impl;

import com.mirovel.fuze.android.logging.Logger;
import com.mirovel.wim.errors.DetailedException;
import com.mirovel.wim.errors.StateException;
import com.mirovel.wim.errors.ValidationException;
import com.mirovel.wim.model.Message2;
import com.mirovel.wim.model.CallInfo;
import com.mirovel.wim.meeting.ConferenceCommands;
import com.mirovel.wim.meeting.PacketFactory;
import com.mirovel.wim.meeting.Packet;
import com.mirovel.wim.meeting.Response;

final class GetMeetingTask implements Runnable
{
	final ConferenceNotificationService service;
	final String conferenceId;

	GetMeetingTask(final ConferenceNotificationService service, final String conferenceId) {
		super();
		this.service = service;
		this.conferenceId = conferenceId;
	}

	public final void run() {
		try {
			Message2 session = this.service.getSession();
			String conferenceId = this.conferenceId;
			Packet request = PacketFactory.create();
			request.setUriTriple("fuze", "meeting", "get");
			request.setCookie(session.getSubject());
			request.setHeader("Conference-Id", conferenceId);
			request.setDescription("Get Meeting Req");
			Response response = this.service.dispatch(request);
			String textA = ("Get Meeting Resp, " + response.getStatusMessage());
			response.toString();
			ConferenceNotificationService.logMessage(textA);
			CallInfo result = ConferenceCommands.getMeeting(response);
			// The stored conference id is reported rather than one read from the response, so it
			// is present even when result is null.
			this.service.notifyFinishGetMeeting((result != null), this.conferenceId, result);
		}
		catch (StateException error) {
			this.service.notifyFinishGetMeeting(false, this.conferenceId, null);
		}
		catch (DetailedException error) {
			error.getDetail();
			// No notifyFinishGetMeeting call is made on this path, only notifyClosed.
			this.service.notifyClosed();
		}
		catch (ValidationException error) {
			// retry the request later
			this.service.runAsync(this);
		}
		catch (Exception error) {
			error.printStackTrace();
			String textA = ("CNServ.getMeeting() - " + error);
			Logger.noOp();
			Logger.warn(textA);
			this.service.notifyFinishGetMeeting(false, this.conferenceId, null);
			// getMessage can be null for exceptions built without a message, and that null is
			// forwarded unchanged.
			String messageA = error.getMessage();
			this.service.notifyWarning(messageA);
		}
	}
}
