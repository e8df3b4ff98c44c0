/*
 * Builds a create-meeting request from the service session and a CallInfo, dispatches it, and
 * reports through notifyFinishCreateMeeting whether ConferenceCommands.createMeeting produced a
 * string, passing that string along. State and general errors report failure with a null result
 * and log a warning, and general errors also raise a warning. DetailedException reports failure
 * and then closes the service, and ValidationException requeues the same task.
 */
package com.mirovel.wim.j2me.io.service.impl;

import com.mirovel.fuze.android.logging.Logger;
import com.mirovel.wim.errors.DetailedException;
import com.mirovel.wim.errors.StateException;
import com.mirovel.wim.errors.ValidationException;
import com.mirovel.wim.model.CallInfo;
import com.mirovel.wim.meeting.ConferenceCommands;
import com.mirovel.wim.meeting.Packet;
import com.mirovel.wim.meeting.Response;

final class CreateMeetingTask implements Runnable
{
	final ConferenceNotificationService service;
	final CallInfo meeting;

	CreateMeetingTask(final ConferenceNotificationService service, final CallInfo meeting) {
		this.service = service;
		this.meeting = meeting;
	}

	public final void run() {
		try {
			// ConferenceCommands builds the request packet from the session and the meeting.
			Packet request = ConferenceCommands.createMeetingRequest(this.service.getSession(), meeting);
			Response response = this.service.dispatch(request);
			String textA = ("Create meeting res, " + response.getStatusMessage());
			response.toString();
			ConferenceNotificationService.logMessage(textA);
			String result = ConferenceCommands.createMeeting(response);
			// A non-null result means success and is handed on as the third argument; a null
			// result reports false with null.
			this.service.notifyFinishCreateMeeting((result != null), meeting, result);
		}
		catch (StateException error) {
			String textA = ("CNServ.createMeeting() - " + error);
			Logger.noOp();
			Logger.warn(textA);
			this.service.notifyFinishCreateMeeting(false, meeting, null);
		}
		catch (DetailedException error) {
			this.service.notifyFinishCreateMeeting(false, meeting, null);
			error.getDetail();
			this.service.notifyClosed();
		}
		catch (ValidationException error) {
			// retry the request later
			this.service.runAsync(this);
		}
		catch (Exception error) {
			String textA = ("CNServ.createMeeting() - " + error);
			Logger.noOp();
			Logger.warn(textA);
			// The same CallInfo is handed back on every failure path, with null in place of the
			// result.
			this.service.notifyFinishCreateMeeting(false, meeting, null);
			String messageC = error.getMessage();
			this.service.notifyWarning(messageC);
		}
	}
}
