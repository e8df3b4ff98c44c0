/*
 * Sends a chat message to a named recipient within a conference instance and reports the outcome
 * through onChatSent. run builds a chat/send packet with the session subject as cookie and the
 * instance id as header, puts recipient and message in the body, dispatches it and passes the
 * parsed result of sendChat on. StateException and other exceptions report false,
 * DetailedException only calls notifyClosed, and ValidationException resubmits this task.
 */
package com.mirovel.wim.j2me.io.service.impl;

import com.mirovel.fuze.android.logging.Logger;
import com.mirovel.wim.meeting.ConferenceCommands;
import com.mirovel.wim.meeting.ProtocolLine;
import com.mirovel.wim.meeting.PacketFactory;
import com.mirovel.wim.meeting.Packet;
import com.mirovel.wim.meeting.Response;
import com.mirovel.wim.errors.DetailedException;
import com.mirovel.wim.errors.StateException;
import com.mirovel.wim.errors.ValidationException;
import com.mirovel.wim.model.Message2;

final class SendChatTask implements Runnable {

	SendChatTask(
		ConferenceNotificationService conServ, String aInstanceId, String aMsg, String aName
	) {
		conferenceService = conServ;
		instanceId = aInstanceId; message = aMsg; recipient = aName;
	}

	@Override
	public final void run() {
		try {
			Message2 session = conferenceService.getSession();
			String instanceId = this.instanceId,
				msg = this.message, recipient = this.recipient;
			Packet req = PacketFactory.create();
			req.setUriTriple("fuze", "chat", "send");
			req.setCookie(session.getSubject());
			req.setHeader("Instance", instanceId);
			// Recipient and message are each passed through ProtocolLine.escape, then joined as
			// msg;to=recipient:message. The callbacks still get the unescaped fields.
			req.setBody(
				new StringBuffer()
					.append("msg;to=").append(ProtocolLine.escape(recipient))
					.append(':')
					.append(ProtocolLine.escape(msg))
					.toString()
			);
			req.setDescription("Send Chat Msg Req");
			Response res = conferenceService.dispatch(req);
			ConferenceNotificationService.logMessage("Send Chat Msg Resp, " + res.getStatusMessage());
			boolean sent = ConferenceCommands.sendChat(res);
			// Each report, success or failure, carries the instance id, message and recipient
			// taken from the fields.
			conferenceService.onChatSent(
				sent, this.instanceId, this.message, this.recipient
			);
		} catch (StateException se) {
			// No log is written for a StateException.
			conferenceService.onChatSent(
				false, this.instanceId, this.message, this.recipient
			);
		} catch (DetailedException de) {
			de.getDetail();
			conferenceService.notifyClosed();
		} catch (ValidationException ve) {
			// The retry rebuilds the body from the unchanged fields, so the same message is sent
			// again.
			conferenceService.runAsync(this);
		} catch (Exception e) {
			e.printStackTrace();
			Logger.getInstance();
			Logger.warn("CNServ.sendChatMessage() - " + e);
			conferenceService.onChatSent(
				false, this.instanceId, this.message, this.recipient
			);
			// The warning comes after the false report.
			conferenceService.notifyWarning(e.getMessage());
		}
	}

	final ConferenceNotificationService conferenceService;
	final String instanceId, message, recipient;
}
