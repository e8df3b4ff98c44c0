/*
 * Asks the server for upload addresses for one file name and reports them through
 * onUploadUrlResponse. run sends a media upload/address/get packet with the session subject as
 * cookie and the file name as header, then getUploadAddresses fills two buffers from the response.
 * StateException and other exceptions report the file name with two nulls, DetailedException only
 * calls notifyClosed, and ValidationException resubmits this task.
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

final class UploadUrlTask implements Runnable {

	UploadUrlTask(ConferenceNotificationService conServ, String aFileName) {
		conferenceService = conServ;
		fileName = aFileName;
	}

	@Override
	public final void run() {
		try {
			Message2 session = conferenceService.getSession();
			String fileName = this.fileName;
			Packet req = PacketFactory.create();
			req.setUriTriple("fuze", "media", "upload/address/get");
			req.setCookie(session.getSubject());
			req.setHeader("file-name", fileName);
			req.setDescription("Get Upload URL Req");
			Response res = conferenceService.dispatch(req);
			ConferenceNotificationService.logMessage("Get Upload URL Resp, " + res.getStatusMessage());
			StringBuffer urlSipUser = new StringBuffer(), urlSipPass = new StringBuffer();
			// getUploadAddresses fills the two empty buffers. An empty buffer is reported as null,
			// so the handler sees null rather than "" for a missing value.
			ConferenceCommands.getUploadAddresses(res, urlSipUser, urlSipPass);
			conferenceService.onUploadUrlResponse(
				this.fileName,
				(urlSipUser.length() > 0 ? urlSipUser.toString() : null),
				(urlSipPass.length() > 0 ? urlSipPass.toString() : null)
			);
		} catch (StateException se) {
			// This has the same shape as a success whose buffers stayed empty, so the handler
			// cannot tell the two apart from its arguments.
			conferenceService.onUploadUrlResponse(
				this.fileName,
				null,
				null
			);
		} catch (DetailedException de) {
			de.getDetail();
			conferenceService.notifyClosed();
		} catch (ValidationException ve) {
			// The retry sends the same file name again.
			conferenceService.runAsync(this);
		} catch (Exception e) {
			Logger.getInstance();
			Logger.warn("CNServ.getUploadUrl() - " + e);
			conferenceService.onUploadUrlResponse(
				this.fileName,
				null,
				null
			);
			// The null report is made before the warning.
			conferenceService.notifyWarning(e.getMessage());
		}
	}

	final ConferenceNotificationService conferenceService;
	final String fileName;
}
