/*
 * Builds an update request for a CallInfo from the service session and dispatches it. It passes
 * the boolean from ConferenceCommands.updateMeeting straight to notifyFinishUpdateMeeting along
 * with the same meeting. State and general errors report false and log a warning, and general
 * errors also raise a warning. DetailedException reports false and then closes the service, and
 * ValidationException requeues this task unchanged.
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

final class UpdateMeetingTask implements Runnable
{
	final ConferenceNotificationService service;
	final CallInfo meeting;

	UpdateMeetingTask(final ConferenceNotificationService service, final CallInfo meeting) {
		this.service = service;
		this.meeting = meeting;
	}

	public final void run() {
		try {
			// ConferenceCommands builds the packet from the session and the meeting.
			Packet request = ConferenceCommands.updateMeetingRequest(this.service.getSession(), meeting);
			Response response = this.service.dispatch(request);
			String textA = ("Update meeting res, " + response.getStatusMessage());
			response.toString();
			ConferenceNotificationService.logMessage(textA);
			boolean result = ConferenceCommands.updateMeeting(response);
			// The callback gets the CallInfo that was sent, not one parsed from the response.
			this.service.notifyFinishUpdateMeeting(result, meeting);
		}
		catch (StateException error) {
			String textA = ("CNServ.updateMeeting() - " + error);
			Logger.noOp();
			Logger.warn(textA);
			this.service.notifyFinishUpdateMeeting(false, meeting);
		}
		catch (DetailedException error) {
			// Failure is reported before notifyClosed, so listeners receive the finish callback
			// first.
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
