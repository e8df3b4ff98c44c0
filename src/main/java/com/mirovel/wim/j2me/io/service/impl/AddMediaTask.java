/*
 * Sends one media/add request for a stored conference and media id pair on the service's session,
 * logs the status line, and reports the outcome through notifyFinishAddMedia with both ids.
 * Failures are split by exception type: state and general errors report failure and log a warning,
 * DetailedException also closes the service, general errors also raise a warning, and a
 * ValidationException requeues this same task through runAsync.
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

/**
 * Adds a media item to a conference and reports the result under its conference and media ids.
 */
final class AddMediaTask implements Runnable
{
	/**
	 * Shared service that supplies the session, the dispatch call, the finish callbacks and the
	 * async queue.
	 */
	final ConferenceNotificationService service;
	final String conferenceId;
	final String mediaId;

	AddMediaTask(final ConferenceNotificationService service, final String conferenceId, final String mediaId) {
		this.service = service;
		this.conferenceId = conferenceId;
		this.mediaId = mediaId;
	}

	public final void run() {
		try {
			Message2 session = this.service.getSession();
			String conferenceId = this.conferenceId;
			String mediaId = this.mediaId;
			Packet request = PacketFactory.create();
			request.setUriTriple("fuze", "meeting", "media/add");
			// The session subject becomes the request cookie, so getSession has to return a
			// session before anything is dispatched.
			request.setCookie(session.getSubject());
			request.setHeader("Conference-Id", conferenceId);
			request.setHeader("Media-Id", mediaId);
			request.setDescription("Add media request");
			Response response = this.service.dispatch(request);
			String textA = ("Add media res, " + response.getStatusMessage());
			response.toString();
			ConferenceNotificationService.logMessage(textA);
			String result = ConferenceCommands.addMedia(response);
			// Success is reported when addMedia returns null, so any non-null string counts as
			// failure; for example, a returned message text reports false.
			this.service.notifyFinishAddMedia((result == null), this.conferenceId, this.mediaId);
		}
		catch (StateException error) {
			String textA = ("CNServ.addMedia() - " + error);
			Logger.noOp();
			Logger.warn(textA);
			error.toString();
			this.service.notifyFinishAddMedia(false, this.conferenceId, this.mediaId);
		}
		catch (DetailedException error) {
			error.toString();
			this.service.notifyFinishAddMedia(false, this.conferenceId, this.mediaId);
			error.getDetail();
			this.service.notifyClosed();
		}
		catch (ValidationException error) {
			// retry the request later
			this.service.runAsync(this);
		}
		catch (Exception error) {
			String textA = ("CNServ.addMedia() - " + error);
			Logger.noOp();
			Logger.warn(textA);
			error.toString();
			this.service.notifyFinishAddMedia(false, this.conferenceId, this.mediaId);
			String messageC = error.getMessage();
			this.service.notifyWarning(messageC);
		}
	}
}
