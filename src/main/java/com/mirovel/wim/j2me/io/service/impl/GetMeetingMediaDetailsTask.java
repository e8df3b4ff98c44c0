/*
 * Requests optional media details for a conference and media id in a given format, always asking
 * for markups. It reports the media URL string and a filled Vector through
 * notifyFinishGetMeetingMediaDetails. State, parse and general errors report failure with a null
 * URL, a null media id and a null Vector. ParseException2 also resets the busy indicator when one
 * is set, and general errors also print the stack trace, log and raise a warning.
 * DetailedException only closes the service, and ValidationException requeues this task.
 */
package com.mirovel.wim.j2me.io.service.impl;

import com.mirovel.fuze.android.logging.Logger;
import com.mirovel.wim.errors.DetailedException;
import com.mirovel.wim.errors.ParseException2;
import com.mirovel.wim.errors.StateException;
import com.mirovel.wim.errors.ValidationException;
import com.mirovel.wim.model.Message2;
import com.mirovel.wim.meeting.ConferenceCommands;
import com.mirovel.wim.meeting.PacketFactory;
import com.mirovel.wim.meeting.Packet;
import com.mirovel.wim.meeting.Response;
import java.util.Vector;

final class GetMeetingMediaDetailsTask implements Runnable
{
         final ConferenceNotificationService service;
        final String conferenceId;

        final String mediaId;

        final String mediaFormat;

        GetMeetingMediaDetailsTask(final ConferenceNotificationService service, final String conferenceId, final String mediaId, final String mediaFormat) {
            super();
            this.service = service;
            this.conferenceId = conferenceId;
            this.mediaId = mediaId;
            this.mediaFormat = mediaFormat;
    }

	public final void run() {
		try {
			Message2 session = this.service.getSession();
			String conferenceId = this.conferenceId;
			String mediaId = this.mediaId;
			String mediaFormat = this.mediaFormat;
			Packet request = PacketFactory.create();
			request.setUriTriple("fuze", "meeting", "media/optional/details/get");
			request.setCookie(session.getSubject());
			request.setHeader("Conference-Id", conferenceId);
			request.setHeader("Media-Id", mediaId);
			request.setHeader("Media-Format", mediaFormat);
			// Markups is always requested as YES; no field controls it.
			request.setHeader("Markups", "YES");
			request.setDescription("Get Meeting Media Details Req");
			Response response = this.service.dispatch(request);
			String textA = ("Get Meeting Media Details Resp, " + response.getStatusMessage());
			response.toString();
			ConferenceNotificationService.logMessage(textA);
			// Filled in place by getOptionalMediaUrl, and passed on even when the result is
			// null.
			Vector resultVector = new Vector();
			String result = ConferenceCommands.getOptionalMediaUrl(response, resultVector);
			// Success needs only a non-null URL string; the Vector's contents do not affect the
			// flag.
			this.service.notifyFinishGetMeetingMediaDetails((result != null), result, this.conferenceId, this.mediaId, resultVector);
		}
		catch (StateException error) {
			// Failure callbacks keep the conference id but send null for the media id, unlike the
			// success call, which passes both ids.
			this.service.notifyFinishGetMeetingMediaDetails(false, null, this.conferenceId, null, null);
		}
		catch (DetailedException error) {
			error.getDetail();
			this.service.notifyClosed();
		}
		catch (ValidationException error) {
			// retry the request later
			this.service.runAsync(this);
		}
		catch (ParseException2 error) {
			this.service.notifyFinishGetMeetingMediaDetails(false, null, this.conferenceId, null, null);
			
			// busyIndicator is read from the service and cast to KeepAliveService before reset;
			// when it is null, nothing is reset.
			if (this.service.busyIndicator != null)
				((KeepAliveService) this.service.busyIndicator).reset();
		}
		catch (Exception error) {
			error.printStackTrace();
			String textA = ("CNServ.getMeetingMediaDetails() - " + error);
			Logger.noOp();
			Logger.warn(textA);
			this.service.notifyFinishGetMeetingMediaDetails(false, null, this.conferenceId, null, null);
			String messageA = error.getMessage();
			this.service.notifyWarning(messageA);
		}
	}
}
