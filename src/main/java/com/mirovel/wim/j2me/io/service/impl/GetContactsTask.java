/*
 * Turns a ContactData query into a contacts request: paging fields that are set become headers,
 * while the filter and the status list become line-based body text. The response is parsed by
 * getContacts and reported through notifyFinishGetContacts with a flag and the list. State and
 * general errors report failure with null, and DetailedException only closes the service. General
 * errors also raise a warning, and ValidationException requeues this task.
 */
package com.mirovel.wim.j2me.io.service.impl;

import com.mirovel.fuze.android.logging.Logger;
import com.mirovel.fuze.android.markup.ContactData;
import com.mirovel.fuze.android.markup.ContactList;
import com.mirovel.wim.errors.DetailedException;
import com.mirovel.wim.errors.StateException;
import com.mirovel.wim.errors.ValidationException;
import com.mirovel.wim.model.Message2;
import com.mirovel.wim.meeting.ConferenceCommands;
import com.mirovel.wim.meeting.PacketFactory;
import com.mirovel.wim.meeting.Packet;
import com.mirovel.wim.meeting.Response;
import java.util.Vector;

/**
 * Requests one page of contacts for a query and reports the resulting contact list.
 */
final class GetContactsTask implements Runnable
{
	final ConferenceNotificationService service;
	final ContactData contactsQuery;

	GetContactsTask(final ConferenceNotificationService service, final ContactData contactsQuery) {
		this.service = service;
		this.contactsQuery = contactsQuery;
	}

	public final void run() {
		try {
			Message2 session = this.service.getSession();
			ContactData meetingQuery = this.contactsQuery;
			Packet request = PacketFactory.create();
			request.setUriTriple("fuze", "contacts", "get");
			request.setCookie(session.getSubject());
			int loop1;
			// -1 marks an unset paging value
			if (meetingQuery.getStart() != -1) {
				// Each value is checked on its own; for example, start 0, end 20, offset -1 and
				// syncLevel -1 yield only the start and end headers.
				request.setHeader("start", Integer.toString(meetingQuery.getStart()));
			}
			if (meetingQuery.getEnd() != -1) {
				request.setHeader("end", Integer.toString(meetingQuery.getEnd()));
			}
			if (meetingQuery.getOffset() != -1) {
				request.setHeader("offset", Integer.toString(meetingQuery.getOffset()));
			}
			if (meetingQuery.getSyncLevel() != -1) {
				request.setHeader("syncLevel", Integer.toString(meetingQuery.getSyncLevel()));
			}
			StringBuffer buf = new StringBuffer();
			// A null or empty filter adds no line; for example, filter "abc" adds the line
			// filter:abc followed by CRLF.
			if (meetingQuery.getFilter() != null && meetingQuery.getFilter().length() > 0) {
				buf.append(("filter:" + meetingQuery.getFilter() + "\r\n"));
			}
			Vector status = meetingQuery.getStatuses();
			if (status != null && status.size() > 0) {
				int statusSize = status.size();
				for (loop1 = 0; loop1 < statusSize; ++loop1) {
					// Each element has to be a String. Any other type throws ClassCastException,
					// which lands in the general Exception branch and reports failure.
					buf.append("status:" + (String) status.elementAt(loop1) + "\r\n");
				}
			}
			
			// With no filter and no statuses nothing is appended, and the buffer's contents are
			// still set as the body.
			request.setBody(buf.toString());
			request.setDescription("Get Contacts Req");
			Response response = this.service.dispatch(request);
			String textA = ("Get Contacts Resp, " + response.getStatusMessage());
			response.toString();
			ConferenceNotificationService.logMessage(textA);
			ContactList result = ConferenceCommands.getContacts(response);
			// Success is reported only when getContacts returned a contact list.
			this.service.notifyFinishGetContacts((result != null), result);
		}
		catch (StateException error) {
			this.service.notifyFinishGetContacts(false, null);
		}
		catch (DetailedException error) {
			error.getDetail();
			this.service.notifyClosed();
		}
		catch (ValidationException error) {
			// retry the request later
			this.service.runAsync(this);
		}
		catch (Exception error) {
			String textA = ("CNServ.getContacts() - " + error);
			Logger.noOp();
			Logger.warn(textA);
			this.service.notifyFinishGetContacts(false, null);
			String messageA = error.getMessage();
			this.service.notifyWarning(messageA);
		}
	}
}
