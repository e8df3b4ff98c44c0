/*
 * Mirrors the shared setting that limits in-meeting chat to the host. Each update stores the new
 * settings table. It points the meeting session's chat recipient at the host attendee while the
 * lock holds and a host is known, and clears it otherwise. It then broadcasts the lock state for
 * views; handle ignores events.
 */
package com.mirovel.fuze.android.control.meeting;

import android.content.Intent;

import com.mirovel.fuze.android.markup.Attendee2;
import com.mirovel.fuze.android.logging.Logger;
import com.mirovel.wim.model.Profile;
import com.mirovel.wim.model.Setting;

import java.util.Hashtable;
import java.util.Vector;

public final class ChatComboSharedObject extends Profile
{
	private MeetingMediaController host;

	public ChatComboSharedObject(MeetingMediaController provider)
	{
		host = provider;
		setName("incoferencechatcombo");
	}

	@Override
	public final void update(Hashtable parameters, final String name, final String from, final boolean reset)
	{
		// Stored first because isChatLockedToHost reads the table, both for the recipient choice
		// and for the broadcast extra.
		setTable(parameters);

		// When chat is locked to the host, only the host can be chatted with
		if (isChatLockedToHost() && null != host.meetingSession.getHost()) {
			host.meetingSession.setChatRecipient(host.meetingSession.getHost().getAttendee());
		} else {
			host.meetingSession.setChatRecipient((Attendee2) null);
		}

		final Intent intent = new Intent("fuze-so-inconfchat-host-only");
		intent.putExtra("incongchat-is-host-only", isChatLockedToHost());
		host.broadcastManager.sendBroadcast(intent);
	}

	@Override
	public final void handle(String eventName, Vector params)
	{
	}

	public final boolean isChatLockedToHost()
	{
		// True only when lockUnlockChatToHost parses to exactly 0; "1", text such as "x", or a
		// missing table, setting or value all give false.
		boolean ret = false;
		if (table != null) {
			Setting s = (Setting)table.get("lockUnlockChatToHost");
			if (s != null) {
				String value = s.getValue();
				if (value != null) {
					try {
						ret = Integer.parseInt(value) == 0;
					} catch (NumberFormatException e) {
						Logger.error("MeetingSharedObject.getAddedTabIndex " + e);
						String message = "MeetingSharedObject.getAddedTabIndex " + e;
						Logger.trace();
					}
				}
			}
		}
		return ret;
	}
}
