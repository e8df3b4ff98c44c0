package com.mirovel.wim.j2me.io.service.impl;

import com.mirovel.fuze.android.logging.Logger;
import com.mirovel.wim.errors.DetailedException;
import com.mirovel.wim.errors.StateException;
import com.mirovel.wim.errors.ValidationException;
import com.mirovel.wim.model.Message2;
import com.mirovel.wim.api.ApiCommands;
import com.mirovel.wim.api.PacketFactory;
import com.mirovel.wim.api.RequestPacket;
import com.mirovel.wim.api.Response;

/**
 * Adds a media item to a conference and reports the result under that media id.
 */
final class AddMediaTask implements Runnable
{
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
			RequestPacket request = PacketFactory.newPacket();
			request.setPathParameters("fuze", "meeting", "media/add");
			request.setCookie(session.getSubject());
			request.setHeader2("Conference-Id", conferenceId);
			request.setHeader2("Media-Id", mediaId);
			request.setBody("Add media request");
			Response response = this.service.send(request);
			String textA = ("Add media res, " + response.getStatusMessage());
			response.toString();
			ConferenceNotificationService.logMessage(textA);
			String result = ApiCommands.addMedia(response);
			// Unlike the other tasks, a null result from addMedia counts as success, and any
			// returned string counts as failure.
			this.service.notifyFinishAddMedia((result == null), this.mediaId);
		}
		catch (StateException error) {
			String textA = ("CNServ.addMedia() - " + error);
			Logger.noOp();
			Logger.warn(textA);
			error.toString();
			this.service.notifyFinishAddMedia(false, this.mediaId);
		}
		catch (DetailedException error) {
			error.toString();
			// Failure is reported before the close notice, so listeners see the media outcome
			// first.
			this.service.notifyFinishAddMedia(false, this.mediaId);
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
			// Other errors report failure and then pass the error message on as a warning.
			this.service.notifyFinishAddMedia(false, this.mediaId);
			String messageC = error.getMessage();
			this.service.notifyWarning(messageC);
		}
	}
}
