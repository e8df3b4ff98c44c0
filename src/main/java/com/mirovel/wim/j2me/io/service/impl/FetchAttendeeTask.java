/*
 * Sends an attendee fetch for a room and phone address, optionally flagged as moderator. It then
 * turns the response status into a small code and delivers it, with the phone address, to every
 * registered listener through setName. Failure paths send code 0 to all listeners.
 * DetailedException also closes the service, general errors also log and raise a warning, and
 * ValidationException requeues this task.
 */
package com.mirovel.wim.j2me.io.service.impl;

import com.mirovel.fuze.android.logging.Logger;
import com.mirovel.wim.errors.DetailedException;
import com.mirovel.wim.errors.ValidationException;
import com.mirovel.wim.j2me.io.listener.ServiceListener;
import com.mirovel.wim.model.Message2;
import com.mirovel.wim.meeting.ConferenceCommands;
import com.mirovel.wim.meeting.PacketFactory;
import com.mirovel.wim.meeting.Packet;
import com.mirovel.wim.meeting.Response;

/**
 * Refreshes an attendee and broadcasts the outcome through each listener's setName.
 */
final class FetchAttendeeTask implements Runnable
{
	final ConferenceNotificationService service;
	final String roomId;
	final String phoneAddress;
	final boolean moderator;

	FetchAttendeeTask(final ConferenceNotificationService service, final String roomId, final String phoneAddress, final boolean moderator) {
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
			request.setUriTriple("fuze", "attendee", "fetch");
			request.setCookie(session.getSubject());
			request.setHeader("Room-Id", roomId);
			request.setHeader("Phone-Address", phoneAddress);
			// The Moderator header is added only when the flag is true; otherwise the header is
			// left out rather than sent with a negative value.
			if (moderator)
				request.setHeader("Moderator", "yes");
			request.setDescription("Fetch Attendee Request");
			Response response = this.service.dispatch(request);
			String textA = ("Fetch Attendee Resp, " + response.getStatusMessage());
			response.toString();
			ConferenceNotificationService.logMessage(textA);
			ConferenceCommands.fetchAttendeeStatus(response);
			boolean refreshSuccess = 204 == response.getStatusCode();
			boolean privMissing = 405 == response.getStatusCode();
			// Codes come from the raw status, not from fetchAttendeeStatus: 204 gives 1, 405 gives
			// 2, and, for example, 200 or 404 gives 0.
			int refreshResult = refreshSuccess ? 1 : (privMissing ? 2 : 0);
			int loop1 = 0;
			// size() is re-read on each pass, so the loop walks the listener Vector as it stands
			// at each step.
			while (loop1 < this.service.listeners.size()) {
				((ServiceListener)this.service.listeners.elementAt(loop1)).setName(refreshResult, this.phoneAddress);
				++loop1;
			}
		}
		catch (DetailedException error) {
			int loop1 = 0;
			while (loop1 < this.service.listeners.size()) {
				((ServiceListener)this.service.listeners.elementAt(loop1)).setName(0, this.phoneAddress);
				++loop1;
			}
			error.getDetail();
			this.service.notifyClosed();
		}
		catch (ValidationException error) {
			// retry the request later
			this.service.runAsync(this);
		}
		catch (Exception error) {
			String textA = ("CNServ.disconnectA() - " + error);
			Logger.warn(textA);
			int loop2 = 0;
			while (loop2 < this.service.listeners.size()) {
				((ServiceListener)this.service.listeners.elementAt(loop2)).setName(0, this.phoneAddress);
				++loop2;
			}
			String messageE = error.getMessage();
			this.service.notifyWarning(messageE);
		}
	}
}
