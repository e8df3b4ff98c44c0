/*
 * Requests the account settings for the current session, logs the status line and hands whatever
 * getAccountSettings parsed to notifyFinishGetAccount. State and general errors report null,
 * general errors also log and raise a warning, and ValidationException requeues the task.
 */
package com.mirovel.wim.j2me.io.service.impl;

import com.mirovel.fuze.android.logging.Logger;
import com.mirovel.wim.errors.DetailedException;
import com.mirovel.wim.errors.StateException;
import com.mirovel.wim.errors.ValidationException;
import com.mirovel.wim.model.Message2;
import com.mirovel.wim.model.Settings;
import com.mirovel.wim.meeting.ConferenceCommands;
import com.mirovel.wim.meeting.PacketFactory;
import com.mirovel.wim.meeting.Packet;
import com.mirovel.wim.meeting.Response;

final class GetAccountTask implements Runnable
{
	final ConferenceNotificationService service;

	GetAccountTask(final ConferenceNotificationService service) {
		super();
		this.service = service;
	}

	public final void run() {
		try {
			Message2 session = this.service.getSession();
			Packet request = PacketFactory.create();
			request.setUriTriple("fuze", "account", "get");
			request.setCookie(session.getSubject());
			request.setDescription("Get Account Req");
			Response response = this.service.dispatch(request);
			String textA = ("Get Account Resp, " + response.getStatusMessage());
			response.toString();
			ConferenceNotificationService.logMessage(textA);
			Settings result = ConferenceCommands.getAccountSettings(response);
			// No separate success flag is passed, so a null Settings is the only failure signal
			// this call carries.
			this.service.notifyFinishGetAccount(result);
		}
		catch (StateException error) {
			this.service.notifyFinishGetAccount(null);
		}
		catch (DetailedException error) {
			// DetailedException sends no notifyFinishGetAccount call, unlike the other failure
			// paths; only notifyClosed follows.
			error.getDetail();
			this.service.notifyClosed();
		}
		catch (ValidationException error) {
			// retry the request later
			this.service.runAsync(this);
		}
		catch (Exception error) {
			String textA = ("CNServ.getAccount() - " + error);
			Logger.noOp();
			Logger.warn(textA);
			this.service.notifyFinishGetAccount(null);
			String messageA = error.getMessage();
			// getMessage may be null, and it is then passed to notifyWarning as is.
			this.service.notifyWarning(messageA);
		}
	}
}
