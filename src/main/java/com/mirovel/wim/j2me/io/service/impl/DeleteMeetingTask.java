/*
 * Sends a delete request for one meeting, using the session subject as the cookie and two headers
 * read from the CallInfo, then maps the response to an integer code for notifyFinishDeleteMeeting.
 * Every exception path except ValidationException reports code 1. DetailedException also closes
 * the service, general errors also raise a warning, and ValidationException requeues this task.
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

final class DeleteMeetingTask implements Runnable
{
	final ConferenceNotificationService service;
	final CallInfo meeting;

	DeleteMeetingTask(final ConferenceNotificationService service, final CallInfo meeting) {
		super();
		this.service = service;
		this.meeting = meeting;
	}

	public final void run() {
		try {
			Message2 session = this.service.getSession();
			CallInfo meeting = this.meeting;
			Packet request = PacketFactory.create();
			request.setUriTriple("fuze", "meeting", "delete");
			request.setCookie(session.getSubject());
			request.setHeader("SendMail", meeting.getSubject());
			request.setHeader("Conference-Id", meeting.getCallerId());
			request.setDescription("Delete meeting req");
			Response response = this.service.dispatch(request);
			String textA = ("Delete meeting res, " + response.getStatusMessage());
			response.toString();
			ConferenceNotificationService.logMessage(textA);
			// 0 = deleted, 3 = forbidden (403), 1 = other failure
			int result = (ConferenceCommands.deleteMeeting(response)) ? 0 : ((response.getStatusCode() == 403) ? 3 : 1);
			// Trace: deleteMeeting false with status 403 yields 3, and false with status 500
			// yields 1. True yields 0 whatever the status, because deleteMeeting is checked first.
			this.service.notifyFinishDeleteMeeting(result, this.meeting);
		}
		catch (StateException error) {
			String textA = ("CNServ.deleteMeeting() - " + error);
			Logger.noOp();
			Logger.warn(textA);
			// Code 1 here is the same generic failure the success path uses, so a state error
			// can't be told apart from a non-403 rejection.
			this.service.notifyFinishDeleteMeeting(1, meeting);
		}
		catch (DetailedException error) {
			this.service.notifyFinishDeleteMeeting(1, meeting);
			error.getDetail();
			this.service.notifyClosed();
		}
		catch (ValidationException error) {
			// retry the request later
			this.service.runAsync(this);
		}
		catch (Exception error) {
			String textA = ("CNServ.deleteMeeting() - " + error);
			Logger.noOp();
			Logger.warn(textA);
			this.service.notifyFinishDeleteMeeting(1, meeting);
			String messageC = error.getMessage();
			this.service.notifyWarning(messageC);
		}
	}
}
