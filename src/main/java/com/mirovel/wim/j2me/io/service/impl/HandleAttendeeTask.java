/*
 * Sends an attendee handling request for a conference, carrying the attendee name and an accept
 * flag. It then maps the result to a code for notifyFinishHandleAttendee, together with the
 * original room id, phone address and flag. Every exception path except ValidationException
 * reports code 1. DetailedException also closes the service, general errors log and raise a
 * warning, and ValidationException requeues this task.
 */
package com.mirovel.wim.j2me.io.service.impl;

import com.mirovel.fuze.android.logging.Logger;
import com.mirovel.wim.errors.DetailedException;
import com.mirovel.wim.errors.StateException;
import com.mirovel.wim.errors.ValidationException;
import com.mirovel.wim.model.Message2;
import com.mirovel.wim.meeting.ConferenceCommands;
import com.mirovel.wim.meeting.PacketFactory;
import com.mirovel.wim.meeting.Packet;
import com.mirovel.wim.meeting.Response;

final class HandleAttendeeTask implements Runnable
{
	final ConferenceNotificationService service;
	final String roomId;
	final String phoneAddress;
	final boolean moderator;

	HandleAttendeeTask(final ConferenceNotificationService service, final String roomId, final String phoneAddress, final boolean moderator) {
		this.service = service;
		this.roomId = roomId;
		this.phoneAddress = phoneAddress;
		this.moderator = moderator;
	}

	public final void run() {
		try {
			Message2 session = this.service.getSession();
			String roomId = this.roomId;
			String phoneAddress = this.phoneAddress;
			boolean moderator = this.moderator;
			Packet request = PacketFactory.create();
			request.setUriTriple("fuze", "attendee", "handle");
			request.setCookie(session.getSubject());
			request.setHeader("Conference-Id", roomId);
			request.setHeader("Attendee-Name", phoneAddress);
			// The moderator field drives the Accepted header: true sends YES and false sends NO.
			request.setHeader("Accepted", (moderator ? "YES" : "NO"));
			request.setDescription("Handle Attendee req");
			Response response = this.service.dispatch(request);
			String textA = ("Handle Attendee res, " + response.getStatusMessage());
			response.toString();
			ConferenceNotificationService.logMessage(textA);
			int result = ConferenceCommands.handleAttendee(response);
			// Success is judged on the value returned by handleAttendee, while the 403 case below
			// reads the response status code directly.
			boolean handleSuccess = 204 == result || 200 == result;
			// 0 = handled, 2 = forbidden (403), 1 = other failure
			int finishWith = (handleSuccess) ? 0 : ((403 == response.getStatusCode()) ? 2 : 1);
			// Trace: a handleAttendee value of 204 or 200 gives 0 whatever the status. Any other
			// value with status 403 gives 2, and, for example, 500 with status 500 gives 1.
			this.service.notifyFinishHandleAttendee(finishWith, this.roomId, this.phoneAddress, this.moderator);
		}
		catch (StateException error) {
			String textA = ("CNServ.handleAttendee() - " + error);
			Logger.noOp();
			Logger.warn(textA);
			// A state error logs a warning and reports the generic failure code, but sends no
			// warning notification.
			this.service.notifyFinishHandleAttendee(1, this.roomId, this.phoneAddress, this.moderator);
		}
		catch (DetailedException error) {
			this.service.notifyFinishHandleAttendee(1, this.roomId, this.phoneAddress, this.moderator);
			error.getDetail();
			this.service.notifyClosed();
		}
		catch (ValidationException error) {
			// retry the request later
			this.service.runAsync(this);
		}
		catch (Exception error) {
			String textA = ("CNServ.handleAttendee() - " + error);
			Logger.noOp();
			Logger.warn(textA);
			this.service.notifyFinishHandleAttendee(1, this.roomId, this.phoneAddress, this.moderator);
			String messageE = error.getMessage();
			this.service.notifyWarning(messageE);
		}
	}
}
