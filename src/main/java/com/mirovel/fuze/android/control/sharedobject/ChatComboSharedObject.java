/*
 * Applies the shared chat-lock setting to the in-conference chat. Each update replaces the
 * attribute table. The chat control's target is set to the host's participant when chat is
 * host-only and a host is known, and cleared otherwise. The host-only flag is then broadcast to
 * the app.
 */
package com.mirovel.fuze.android.control.sharedobject;

import android.content.Intent;

import com.mirovel.fuze.android.logging.Logger;
import com.mirovel.fuze.android.meeting.Participant;
import com.mirovel.wim.model.AbstractCommand;
import com.mirovel.wim.model.Attribute;

import java.util.Hashtable;
import java.util.Vector;

public final class ChatComboSharedObject extends AbstractCommand {

	private MeetingControl meetingControl;

	public ChatComboSharedObject(MeetingControl meetingControl) {
		this.meetingControl = meetingControl;
		setName("incoferencechatcombo");
	}

	@Override
	public void process(Hashtable updateMap, String event, String sender) {
		setTable(updateMap);
		// Both conditions must hold; with host-only chat but no known host, the target is cleared
		// just like in the open case.
		if (isChatHostOnly() && meetingControl.chatControl.getHost() != null) {
			meetingControl.chatControl.setChatTarget(meetingControl.chatControl.getHost().getParticipant());
		} else {
			meetingControl.chatControl.setChatTarget((Participant) null);
		}
		Intent hostOnly = new Intent("fuze-so-inconfchat-host-only");
		hostOnly.putExtra("incongchat-is-host-only", isChatHostOnly());
		meetingControl.application.getContext().sendBroadcast(hostOnly);
	}

	@Override
	public void handle(String sender, Vector arguments) {
	}

	public boolean isChatHostOnly() {
		// Defaults to false when there is no table, no "lockUnlockChatToHost" attribute or no
		// value, so chat stays open unless told otherwise.
		boolean chatHostOnly = false;
		if (table != null) {
			Attribute isHost = (Attribute) table.get("lockUnlockChatToHost");
			if (isHost != null && isHost.getValue() != null) {
				try {
					int tabIndex = Integer.parseInt(isHost.getValue());
					// Only the value 0 locks chat to the host: "0" gives true, "1" or "5" give
					// false, and a non-numeric value is logged and gives false.
					chatHostOnly = tabIndex == 0;
				} catch (NumberFormatException e) {
					Logger.warn("MeetingSharedObject.getAddedTabIndex " + e);
					String message = "MeetingSharedObject.getAddedTabIndex " + e;
					Logger.noOp();
				}
			}
		}
		return chatHostOnly;
	}

}
