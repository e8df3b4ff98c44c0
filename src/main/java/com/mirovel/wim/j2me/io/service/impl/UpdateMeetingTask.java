package com.mirovel.wim.j2me.io.service.impl;

import com.mirovel.fuze.android.logging.Logger;
import com.mirovel.wim.errors.DetailedException;
import com.mirovel.wim.errors.StateException;
import com.mirovel.wim.errors.ValidationException;
import com.mirovel.wim.model.Request2;
import com.mirovel.wim.api.ApiCommands;
import com.mirovel.wim.api.RequestPacket;
import com.mirovel.wim.api.Response;

/**
 * Sends an updated meeting and reports whether the server accepted it.
 */
final class UpdateMeetingTask implements Runnable
{
	final ConferenceNotificationService service;
	final Request2 meeting;

	UpdateMeetingTask(final ConferenceNotificationService service, final Request2 meeting) {
		this.service = service;
		this.meeting = meeting;
	}

	public final void run() {
		try {
			// ApiCommands builds the packet from the session and the meeting.
			RequestPacket request = ApiCommands.updateMeetingRequest(this.service.getSession(), meeting);
			Response response = this.service.send(request);
			String textA = ("Update meeting res, " + response.getStatusMessage());
			response.toString();
			ConferenceNotificationService.logMessage(textA);
			boolean result = ApiCommands.updateMeeting(response);
			// The result is passed through as is, and the meeting object is echoed in every
			// outcome.
			this.service.notifyFinishUpdateMeeting(result, meeting);
		}
		catch (StateException error) {
			String textA = ("CNServ.updateMeeting() - " + error);
			Logger.noOp();
			Logger.warn(textA);
			this.service.notifyFinishUpdateMeeting(false, meeting);
		}
		catch (DetailedException error) {
			// Failure is reported before the close notice.
			this.service.notifyFinishUpdateMeeting(false, meeting);
			error.getDetail();
			this.service.notifyClosed();
		}
		catch (ValidationException error) {
			// retry the request later
			this.service.runAsync(this);
		}
		catch (Exception error) {
			String textA = ("CNServ.updateMeeting() - " + error);
			Logger.noOp();
			Logger.warn(textA);
			this.service.notifyFinishUpdateMeeting(false, meeting);
			String messageC = error.getMessage();
			this.service.notifyWarning(messageC);
		}
	}
}
