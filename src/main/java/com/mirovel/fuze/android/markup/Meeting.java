package com.mirovel.fuze.android.markup;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Vector;

import com.mirovel.wim.model.CallInfo;
import com.mirovel.wim.model.Invitation;
import com.mirovel.wim.model.Media;

/**
 * A Meeting holds the schedule, dial-in details, invitations, media and, while it runs, the
 * session state (instance id, own attendee, web and call attendees, chat, flags) of a meeting.
 * Callers reach one value under several names; each value has one body below and the other
 * names call it.
 */
public final class Meeting implements CallInfo, Serializable, Cloneable {

    /** Format of the start and end times in the server's conference lines. */
    private static final String TIME_FORMAT = "yyyy-MM-dd'T'HH:mm:ss";

    /** The meeting id (the conference line's value, header Conference-Id). equals compares it. */
    private String id;

    /** The audio room id (RoomID); also the host's room. */
    private String roomId;

    /** Stays null when the seven-argument constructor fails to parse the start time. */
    private TimeStamp startTime;

    private TimeStamp endTime;

    /** The subject text. Never null after either constructor or setTitle. */
    private String title = "";

    /** The meeting link. */
    private String url;

    /** The invitation text the host wrote. */
    private String info;

    /** Invitations (e-mail invitees) of the meeting. */
    private Vector invitees;

    /** Shared media items of the meeting. */
    private Vector mediaItems;

    private boolean tollFree;

    /** 1 for a webinar (mode W), else 0. */
    private int webinarFlag;

    /** Switched on by webinar flag 1 and only cleared by release. */
    private boolean autoAccept;

    private boolean voipAudio;

    private boolean phoneAudio;

    /** "All" or "None": whom the server mails about the meeting. */
    private String inviteMode;

    /** The running instance id, set once the join is accepted. */
    private String sessionId;

    /** The local user's attendee name, as the join answer gave it. */
    private String attendeeId;

    /** Web attendees. */
    private Vector attendees;

    /** Phone (call) attendees. */
    private Vector callAttendees;

    private Vector chatMessages;

    /** Names of attendees waiting to be admitted. */
    private Vector waitingList;

    /** The local user's web attendee record: role and permissions. */
    private Attendee2 selfAttendee;

    /** The local user's entry in the call attendees. */
    private Participant self;

    /** Mode of the running meeting, 1 for W. */
    private int meetingType;

    private boolean handRaised;

    private boolean locked;

    private boolean entryChimes;

    private boolean exitChimes;

    private boolean joinPending;

    private boolean ended;

    private String recordingId;

    private int unreadCount;

    private String dialInNumber;

    private String dialInCode;

    private String audioBridge;

    /**
     * Constructs a new meeting with empty lists.
     */
    public Meeting(String id, String roomId) {
        // All lists start empty rather than null.
        this.id = id;
        this.roomId = roomId;
        invitees = new Vector();
        mediaItems = new Vector();
        attendees = new Vector();
        callAttendees = new Vector();
        chatMessages = new Vector();
        waitingList = new Vector();
    }

    /**
     * Constructs a meeting from a conference line. Invokes the other constructor and then parses
     * the start and end times, which the server sends in UTC, adding the local time zone offset.
     *
     * @param id the meeting id
     * @param roomId the room id
     * @param startTime the start time as yyyy-MM-dd'T'HH:mm:ss
     * @param endTime the end time as yyyy-MM-dd'T'HH:mm:ss
     * @param title the subject; null is stored as ""
     * @param url the meeting link, if any
     * @param info the invitation text
     */
    public Meeting(String id, String roomId, String startTime, String endTime, String title,
        String url, String info) {

        // The lists are created first, so they exist even if parsing below fails.
        this(id, roomId);
        try {
            SimpleDateFormat meetingFormat = new SimpleDateFormat(TIME_FORMAT);

            // If the start fails to parse, the end is not parsed either, and both stay null.
            long start = meetingFormat.parse(startTime).getTime();
            // The offset is taken at each instant separately, so start and end can get different
            // offsets across a daylight-saving change.
            start += TimeStamp.getZoneOffset(start);
            this.startTime = new TimeStamp(start);
            long end = meetingFormat.parse(endTime).getTime();
            end += TimeStamp.getZoneOffset(end);
            this.endTime = new TimeStamp(end);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // This runs after the parse, so title, url and info are set even when parsing failed.
        this.title = title;
        if (this.title == null)
            this.title = "";

        this.url = url;
        this.info = info;
    }

    // ---- ids

    public final String getId() {
        return id;
    }

    public final String getMeetingId() {
        return getId();
    }

    public final String getMeetingNumber() {
        return getId();
    }

    public final String getConferenceId() {
        return getId();
    }

    public final String getCallerId() {
        return getId();
    }

    public final void setId(String id) {
        this.id = id;
    }

    public final String getRoomId() {
        return roomId;
    }

    public final String getCallId() {
        return getRoomId();
    }

    public final String getRoomNumber() {
        return getRoomId();
    }

    public final String getAccountId() {
        return getRoomId();
    }

    public final String getHostId() {
        return getRoomId();
    }

    public final String getStatus() {
        return getRoomId();
    }

    public final void setAccountId(String accountId) {
        this.roomId = accountId;
    }

    /**
     * Returns the instance id of the running meeting, or null before the join is accepted.
     */
    public final String getSessionKey() {
        return sessionId;
    }

    public final String getSessionId() {
        return getSessionKey();
    }

    public final String getInstanceId() {
        return getSessionKey();
    }

    public final String getCount() {
        return getSessionKey();
    }

    /**
     * Sets the instance id. A new instance means the meeting runs again, so it is no longer ended.
     */
    public final void setSessionId(String sessionId) {
        this.sessionId = sessionId;
        if (sessionId != null)
            ended = false;
    }

    /**
     * Reports whether the meeting has a running instance.
     */
    public final boolean isStarted() {
        return sessionId != null;
    }

    public final boolean isInMeeting() {
        return isStarted();
    }

    /**
     * True without a running instance: only the call can be left or controlled then.
     */
    public final boolean isCallOnly() {
        return !isStarted();
    }

    public final Meeting getSessionInfo() {
        return this;
    }

    /**
     * Returns the local user's attendee name in the meeting.
     */
    public final String getUserName() {
        return attendeeId;
    }

    public final String getUserId() {
        return getUserName();
    }

    public final String getLocalUserId() {
        return getUserName();
    }

    public final String getLocalUserName() {
        return getUserName();
    }

    public final String getAttendeeId() {
        return getUserName();
    }

    public final String getAttendeeName() {
        return getUserName();
    }

    public final String getSharingId() {
        return getUserName();
    }

    public final String getLaserUser() {
        return getUserName();
    }

    public final void setAttendeeId(String attendeeId) {
        this.attendeeId = attendeeId;
    }

    // ---- times

    public final TimeStamp getStartTime() {
        return startTime;
    }

    public final TimeStamp getTimeStamp() {
        return getStartTime();
    }

    public final void setStartTime(TimeStamp startTime) {
        this.startTime = startTime;
    }

    public final TimeStamp getEndTime() {
        return endTime;
    }

    public final void setEndTime(TimeStamp endTime) {
        this.endTime = endTime;
    }

    /**
     * Returns the start time in the server's format, the inverse of the constructor's parse.
     */
    public final String getDirection() {
        // Throws NullPointerException when startTime is null, for example after a failed parse in
        // the constructor.
        return startTime.formatLocal(TIME_FORMAT);
    }

    /**
     * Returns the end time in the server's format.
     */
    public final String getRemoteId() {
        return endTime.formatLocal(TIME_FORMAT);
    }

    // ---- texts

    /**
     * Returns the meeting subject.
     */
    public final String getTitle() {
        return title;
    }

    public final String getSubject() {
        return getTitle();
    }

    public final String getLabel() {
        return getTitle();
    }

    public final String getMeetingName() {
        return getTitle();
    }

    /**
     * Sets the meeting subject; null is stored as "".
     */
    public final void setTitle(String title) {
        this.title = (title == null ? "" : title);
    }

    public final void setSubject(String subject) {
        setTitle(subject);
    }

    public final void setName(String name) {
        setTitle(name);
    }

    public final void setSubtitle(String subtitle) {
        setTitle(subtitle);
    }

    /**
     * Returns the invitation text.
     */
    public final String getInfo() {
        return info;
    }

    public final String getDescription() {
        return getInfo();
    }

    public final String getDisplayName() {
        return getInfo();
    }

    public final void setInfo(String info) {
        this.info = info;
    }

    public final String getUrl() {
        return url;
    }

    public final String getUri() {
        return getUrl();
    }

    public final String getNumber() {
        return getUrl();
    }

    public final void setLink(String url) {
        this.url = url;
    }

    /**
     * Sets whom the server mails about the meeting, "All" or "None".
     */
    public final void setInviteMode(String inviteMode) {
        this.inviteMode = inviteMode;
    }

    public final void setNotification(String mode) {
        setInviteMode(mode);
    }

    public final void setAccessLevel(String mode) {
        setInviteMode(mode);
    }

    public final void setAudience(String mode) {
        setInviteMode(mode);
    }

    public final void setParticipantMode(String mode) {
        setInviteMode(mode);
    }

    // ---- invitations and media

    /**
     * Returns the invitations (Attendee entries) of the meeting.
     */
    public final Vector getParticipants() {
        return invitees;
    }

    public final void setInvitees(Vector invitees) {
        this.invitees = invitees;
    }

    public final int getAttendeeCount() {
        return invitees.size();
    }

    public final int getInviteeCount() {
        return getAttendeeCount();
    }

    public final int getParticipantCount() {
        return getAttendeeCount();
    }

    public final void addListener(Invitation invitation) {
        invitees.addElement(invitation);
    }

    /**
     * Returns the media items (ContentItem entries) of the meeting.
     */
    public final Vector getMediaItems() {
        return mediaItems;
    }

    public final Vector getContentItems() {
        return getMediaItems();
    }

    public final Vector getContents() {
        return getMediaItems();
    }

    public final Vector getMedias() {
        return getMediaItems();
    }

    public final Vector getMediaList() {
        return getMediaItems();
    }

    public final Vector getItems() {
        return getMediaItems();
    }

    public final void setMediaItems(Vector mediaItems) {
        this.mediaItems = mediaItems;
    }

    public final void addListener(Media media) {
        mediaItems.addElement(media);
    }

    // ---- attendees, chat and waiting room of the running meeting

    /**
     * Returns the web attendees (Attendee2 entries).
     */
    public final Vector getAttendees() {
        return attendees;
    }

    public final Vector getWebAttendees() {
        return getAttendees();
    }

    public final void setAttendees(Vector attendees) {
        this.attendees = attendees;
    }

    /**
     * Returns the call attendees (Participant entries).
     */
    public final Vector getCallAttendees() {
        return callAttendees;
    }

    public final Vector getChatMessages() {
        return chatMessages;
    }

    public final Vector getMessages() {
        return getChatMessages();
    }

    public final void setChatMessages(Vector chatMessages) {
        this.chatMessages = chatMessages;
    }

    public final int getUnreadCount() {
        return unreadCount;
    }

    public final int getUnreadChatCount() {
        return getUnreadCount();
    }

    public final void setUnreadCount(int unreadCount) {
        this.unreadCount = unreadCount;
    }

    public final void setUnreadMessageCount(int unreadCount) {
        setUnreadCount(unreadCount);
    }

    /**
     * Returns the names of attendees waiting to be admitted.
     */
    public final Vector getWaitingList() {
        return waitingList;
    }

    public final Vector getOptions() {
        return getWaitingList();
    }

    // ---- the local user

    /**
     * Returns the local user's web attendee record, which carries the role and permissions, or
     * null until it arrives.
     */
    public final Attendee2 getSelfAttendee() {
        return selfAttendee;
    }

    public final Attendee2 getLocalAttendee() {
        return getSelfAttendee();
    }

    public final Attendee2 getAttendee() {
        return getSelfAttendee();
    }

    public final Attendee2 getLocalUser() {
        return getSelfAttendee();
    }

    public final Attendee2 getRole() {
        return getSelfAttendee();
    }

    public final Attendee2 getSettings() {
        return getSelfAttendee();
    }

    public final Attendee2 getConference() {
        return getSelfAttendee();
    }

    public final Attendee2 getMediaInfo() {
        return getSelfAttendee();
    }

    public final Attendee2 getVideoPolicy() {
        return getSelfAttendee();
    }

    public final Attendee2 getSharingState() {
        return getSelfAttendee();
    }

    public final void setSelfAttendee(Attendee2 selfAttendee) {
        this.selfAttendee = selfAttendee;
    }

    public final void setLocalAttendee(Attendee2 localAttendee) {
        setSelfAttendee(localAttendee);
    }

    /**
     * Returns the local user's entry in the call attendees, or null when not on the call.
     */
    public final Participant getSelf() {
        return self;
    }

    public final Participant getPresenter() {
        return getSelf();
    }

    public final Participant getCall() {
        return getSelf();
    }

    public final Participant getLayout() {
        return getSelf();
    }

    public final void setPresenter(Participant self) {
        this.self = self;
    }

    /**
     * Returns the local user's call status (Participant.getStatus), or 0 when not on the call.
     */
    public final int getCallStateCode() {
        return self == null ? 0 : self.getStatus();
    }

    /**
     * Takes the local user's call entry again from the call attendees: the first one whose display
     * name is the user name, ignoring case. It stays as it is when none matches.
     */
    public final void refresh() {
        for (int i = 0; i < callAttendees.size(); i++) {
            Participant participant = (Participant) callAttendees.elementAt(i);
            if (participant.getDisplayName() != null
                    && participant.getDisplayName().equalsIgnoreCase(attendeeId)) {
                self = participant;
                break;
            }
        }
    }

    // ---- role

    /**
     * Reports whether the local user hosts the meeting: true when the own web attendee is a
     * moderator (role "Moderator"). False until that record arrives.
     */
    public final boolean isHost() {
        return selfAttendee != null && selfAttendee.isModerator();
    }

    public final boolean isModerator() {
        return isHost();
    }

    public final boolean isOwner() {
        return isHost();
    }

    /** Hosted by another user: the video conference is joined, not started, from here. */
    public final boolean isHosted() {
        return !isHost();
    }

    public final boolean isSelfHosted() {
        return isHost();
    }

    public final boolean canControlCall() {
        return isHost();
    }

    public final boolean allowsInvite() {
        return isHost();
    }

    /**
     * Returns the first web attendee who is a moderator, or null when there is none.
     */
    public final Attendee2 getHost() {
        for (int i = 0; i < attendees.size(); i++) {
            Attendee2 attendee = (Attendee2) attendees.elementAt(i);
            if (attendee.isModerator())
                return attendee;
        }
        return null;
    }

    public final boolean isAttendee() {
        return !isHost();
    }

    public final boolean isViewOnly() {
        return isAttendee();
    }

    public final boolean isGuest() {
        return isAttendee();
    }

    public final boolean isRestricted() {
        return isAttendee();
    }

    public final boolean getSessionName() {
        return isAttendee();
    }

    // ---- flags

    public final boolean isHandRaised() {
        return handRaised;
    }

    public final void setHandRaised(boolean handRaised) {
        this.handRaised = handRaised;
    }

    public final void setFlagRaised(boolean raised) {
        setHandRaised(raised);
    }

    public final void setPresenting(boolean raised) {
        setHandRaised(raised);
    }

    public final void setSharing(boolean raised) {
        setHandRaised(raised);
    }

    public final boolean isConferenceLocked() {
        return locked;
    }

    public final void setLocked(boolean locked) {
        this.locked = locked;
    }

    public final boolean isEntryChimesOn() {
        return entryChimes;
    }

    public final void setEntryChimes(boolean entryChimes) {
        this.entryChimes = entryChimes;
    }

    public final void setExitChimes(boolean exitChimes) {
        this.exitChimes = exitChimes;
    }

    public final boolean isAutoAcceptOn() {
        return autoAccept;
    }

    public final boolean isAutoPresent() {
        return isAutoAcceptOn();
    }

    public final void setAutoAcceptOn(boolean autoAccept) {
        this.autoAccept = autoAccept;
    }

    public final boolean isJoinPending() {
        return joinPending;
    }

    public final void setJoinPending(boolean joinPending) {
        this.joinPending = joinPending;
    }

    public final boolean isEnded() {
        return ended;
    }

    /**
     * Reports whether the toll-free number is shown for this meeting.
     */
    public final boolean isTollFree() {
        return tollFree;
    }

    public final boolean isTollFreeEnabled() {
        return isTollFree();
    }

    public final boolean isRecordingAllowed() {
        return isTollFree();
    }

    public final boolean isActive() {
        return isTollFree();
    }

    public final void setTollFree(boolean tollFree) {
        this.tollFree = tollFree;
    }

    public final void setActive(boolean tollFree) {
        setTollFree(tollFree);
    }

    public final void setMuted(boolean tollFree) {
        setTollFree(tollFree);
    }

    /**
     * Returns 1 for a webinar (mode W), else 0.
     */
    public final int getWebinarFlag() {
        return webinarFlag;
    }

    public final int getMode() {
        return getWebinarFlag();
    }

    public final int getTotal() {
        return getWebinarFlag();
    }

    public final boolean isWebinar() {
        return webinarFlag == 1;
    }

    /**
     * Sets the webinar flag; a value of 1 also turns auto-accept on.
     */
    public final void setWebinarFlag(int webinarFlag) {
        // Auto-accept is only ever switched on here. For example, 1 then 0 leaves it on.
        this.webinarFlag = webinarFlag;
        if (!autoAccept) {
            autoAccept = (this.webinarFlag == 1);
        }
    }

    public final void setState(int webinarFlag) {
        setWebinarFlag(webinarFlag);
    }

    /**
     * Returns the mode of the running meeting, 1 for W.
     */
    public final int getMeetingType() {
        return meetingType;
    }

    public final int getType() {
        return getMeetingType();
    }

    public final int getCallMode() {
        return getMeetingType();
    }

    public final int getState() {
        return getMeetingType();
    }

    public final int getAudioPinMode() {
        return getMeetingType();
    }

    public final void setMeetingType(int meetingType) {
        this.meetingType = meetingType;
    }

    /**
     * Reports whether the meeting offers VoIP audio.
     */
    public final boolean hasVoipAudio() {
        return voipAudio;
    }

    public final boolean isJoinFromDeviceAllowed() {
        return hasVoipAudio();
    }

    public final boolean buildNumbersUrl() {
        return hasVoipAudio();
    }

    public final void setHeld(boolean voipAudio) {
        this.voipAudio = voipAudio;
    }

    /**
     * Reports whether the meeting offers phone (Fuze In) audio.
     */
    public final boolean hasPhoneAudio() {
        return phoneAudio;
    }

    public final boolean getPendingMeeting() {
        return hasPhoneAudio();
    }

    public final boolean hide() {
        return hasPhoneAudio();
    }

    public final boolean isRemote() {
        return hasPhoneAudio();
    }

    public final void setRinging(boolean phoneAudio) {
        this.phoneAudio = phoneAudio;
    }

    public final String getRecordingId() {
        return recordingId;
    }

    public final String getRecording() {
        return getRecordingId();
    }

    public final void setRecordingId(String recordingId) {
        this.recordingId = recordingId;
    }

    // ---- dial-in

    public final String getDialInNumber() {
        return dialInNumber;
    }

    public final String getTollNumber() {
        return getDialInNumber();
    }

    public final String getTollIntlNumber() {
        return getDialInNumber();
    }

    public final void setDialInNumber(String dialInNumber) {
        this.dialInNumber = dialInNumber;
    }

    public final String getTollFreeNumber() {
        return getDialInNumber();
    }

    public final boolean hasTollFreeNumber() {
        return getTollFreeNumber() != null;
    }

    public final void setDialInCode(String dialInCode) {
        this.dialInCode = dialInCode;
    }

    public final String getAudioBridge() {
        return audioBridge;
    }

    public final String getDialIn() {
        return getAudioBridge();
    }

    public final void setAudioBridge(String audioBridge) {
        this.audioBridge = audioBridge;
    }

    // ---- life cycle

    /**
     * Ends the running meeting locally: marks it ended and drops its session state (instance,
     * own records, attendees, waiting room, hand, lock, recording, auto-accept). The schedule,
     * invitations, media and chat stay.
     */
    public final void release() {
        // Fresh vectors are used instead of clearing, so a clone that shares the old ones is not
        // affected.
        ended = true;
        sessionId = null;
        selfAttendee = null;
        self = null;
        attendees = new Vector();
        callAttendees = new Vector();
        waitingList = new Vector();
        handRaised = false;
        locked = false;
        joinPending = false;
        recordingId = null;
        autoAccept = false;
    }

    /**
     * Transfers the record the server keeps (room, times, subject, link, invitation text,
     * invitations, media, toll-free, webinar and audio flags) of the specified Meeting to this
     * Meeting. The id and the session state of this meeting are kept.
     */
    public final void updateFrom(Meeting other) {
        // The invitation and media vectors become shared, so later changes through either meeting
        // show in both.
        roomId = other.roomId;
        startTime = other.startTime;
        endTime = other.endTime;
        title = other.title;
        url = other.url;
        info = other.info;
        invitees = other.invitees;
        mediaItems = other.mediaItems;
        tollFree = other.tollFree;
        setWebinarFlag(other.webinarFlag);
        voipAudio = other.voipAudio;
        phoneAudio = other.phoneAudio;
    }

    /**
     * Tests to see if two meetings are equal. Meetings with the same id are equal.
     */
    @Override
    public final boolean equals(Object obj) {
        // Throws NullPointerException when the other meeting's id is null.
        return obj instanceof Meeting ? ((Meeting) obj).id.equals(this.id) : false;
    }

    /**
     * Returns a hash code based on the id, consistent with equals.
     */
    @Override
    public final int hashCode() {
        return id == null ? 0 : id.hashCode();
    }

    /**
     * Returns a copy of this meeting.
     */
    @Override
    public final Object clone() throws CloneNotSupportedException {
        // Object.clone is shallow, so the copy shares every vector and TimeStamp with this
        // meeting.
        return super.clone();
    }

}
