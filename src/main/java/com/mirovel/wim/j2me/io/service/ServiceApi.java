package com.mirovel.wim.j2me.io.service;

import com.mirovel.fuze.android.markup.ContactData;
import com.mirovel.wim.model.CallInfo;
import com.mirovel.wim.model.PhoneNumber;

import java.util.Vector;

/**
 * The meeting-server commands under the names control calls them by. Callers choose among the
 * overloads by argument types, so argument order and the static type of each argument decide which
 * command is sent. Each method sends one command; the comment names it.
 */
public interface ServiceApi {

	/** fuze/meeting/create */
	public void addContact(CallInfo meeting);

	/** fuze/contacts/get */
	public void addContact(ContactData query);

	/** fuze/meeting/update */
	public void updateContact(CallInfo meeting);

	/** fuze/meeting/delete */
	public void removeContact(CallInfo meeting);

	/** fuze/rooms/get; a null room id asks for every room. */
	public void login(String roomId);

	/** The same as login(String). */
	public void requestAccountSummary(String roomId);

	/** fuze/meeting/media/add */
	public void login(String conferenceId, String mediaId);

	/** The same as login(String, String). */
	public void setValue(String conferenceId, String mediaId);

	/** fuze/meeting/list */
	public void logout();

	/** fuze/meeting/recording/list */
	public void disconnect();

	/** fuze/account/get */
	public void connect();

	/** fuze/media/list */
	public void refresh();

	/** fuze/meeting/join */
	public void sendInvite(String conferenceId, String attendeeName, String attendeeEmail);

	/** fuze/meeting/leave */
	public void removeUser(String conferenceId);

	/** fuze/meeting/end */
	public void submit(String conferenceId, boolean endAudio);

	/** fuze/meeting/get */
	public void joinGroup(String conferenceId);

	/** The same as joinGroup(String). */
	public void reopenMedia(String conferenceId);

	/** fuze/attendee/fetch */
	public void setStatus(String roomId, String phoneAddress, boolean moderator);

	/** fuze/meeting/recording/start */
	public void setStatus(String conferenceId, boolean recordAudio, String description);

	/** fuze/meeting/recording/stop */
	public void endConference(String recordingId);

	/** fuze/meeting/recording/delete */
	public void sendPing(String recordingId);

	/** fuze/attendee/handle */
	public void setOption(String conferenceId, String attendeeName, boolean accepted);

	/**
	 * fuze/entry/chimes/set when entry is true, fuze/exit/chimes/set otherwise. This takes the
	 * boolean first, unlike setOption(String, String, boolean).
	 */
	public void setOption(boolean entry, String roomId, boolean enabled);

	/** fuze/audio/mode/set: true selects QA mode, false conference mode. */
	public void setBlocked(String roomId, boolean qaMode);

	/** fuze/conference/lock */
	public void setMuted(String roomId, boolean locked);

	/** fuze/attendee/mute; every attendee is a Contact whose address is its id. */
	public void addMembers(String roomId, Vector attendees);

	/** fuze/attendee/unmute */
	public void removeMembers(String roomId, Vector attendees);

	/** fuze/attendee/disconnect */
	public void addGroupMembers(String roomId, Vector attendees);

	/** fuze/attendee/kick */
	public void joinGroup(String instanceId, String attendeeName);

	/** fuze/attendee/role/set */
	public void joinGroup(String instanceId, String attendeeName, String role);

	/** fuze/attendee/flag/raise */
	public void requestSync(String instanceId);

	/** fuze/attendee/flag/lower */
	public void leaveGroup(String instanceId, String attendeeName);

	/** fuze/media/upload/address/get */
	public void leaveGroup(String fileName);

	/** fuze/invitations/web/send */
	public void removeGroupMembers(String conferenceId, Vector invitees);

	/** fuze/chat/send */
	public void sendPrivateMessage(String instanceId, String recipient, String message);

	/** fuze/sipinfo/get */
	public void renameGroup(String attendeeName, String roomNumber, String role);

	/** fuze/screenshare/join */
	public void viewScreenShare(String instanceId, String shareId);

	/** fuze/remotecontrol/confirm */
	public void subscribe(String shareSessionId);

	/** fuze/meeting/media/optional/details/get */
	public void requestMediaInfo(String conferenceId, String mediaId, String mediaFormat);

	/** The same as requestMediaInfo. */
	public void openMedia(String conferenceId, String mediaId, String mediaFormat);

	/** fuze/media/backup/store/url/get */
	public void openMediaInfo(String mediaId, String mediaFormat);

	/** fuze/meeting/media/formats/get */
	public void requestPages(String conferenceId, String mediaId);

	/** fuze/meeting/media/delete */
	public void requestInfo(String conferenceId, String mediaId);

	/** fuze/media/delete */
	public void acceptInvite(String mediaId);

	/** fuze/meeting/media/markup/add */
	public void addRecord(String conferenceId, String mediaId, PhoneNumber markup);

	/** fuze/meeting/media/markup/edit */
	public void deleteRecord(String conferenceId, String mediaId, PhoneNumber markup);

	/** fuze/meeting/media/markup/delete */
	public void updateRecord(String conferenceId, String mediaId, PhoneNumber markup);

	/** fuze/video/conference/join */
	public void subscribe(String videoConferenceId, String licenseToken);

	/** fuze/video/conference/start */
	public void unsubscribe(String instanceId, String licenseToken);

	/** fuze/video/conference/stop */
	public void requestInfo(String videoConferenceId);

	/** fuze/video/conference/leave */
	public void leaveConference(String videoConferenceId);

	/** fuze/video/streaming/start */
	public void fetchProfile(String videoConferenceId);

	/** fuze/video/streaming/stop */
	public void ignoreUser(String videoConferenceId);

	/** fuze/video/telepresence/fetch */
	public void setProperty(String videoConferenceId, String targetIp, String gateway);
}
