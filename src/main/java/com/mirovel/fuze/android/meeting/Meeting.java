package com.mirovel.fuze.android.meeting;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Vector;

import com.mirovel.wim.model.Addressed;
import com.mirovel.wim.model.Handler2;
import com.mirovel.wim.model.Named;
import com.mirovel.wim.model.Request2;

/**
 * A Meeting record holds the schedule, dial-in details, participants and
 * sessions of a meeting.
 */
public final class Meeting implements Named, Request2, Serializable, Cloneable {

    /**
     * The meeting id. getTitle returns it, and it is the only field equals compares.
     */
    private String name;

    private String subject;

    /**
     * Stays null when the seven-argument constructor fails to parse the start time.
     */
    private Timestamp startTime;

    private Timestamp endTime;

    /**
     * Never null after either constructor or setTitle.
     */
    private String title = "";

    private String location;

    private String organizer;

    /**
     * setAddressed appends to this vector, and getAttachments returns this same vector.
     */
    private Vector messages;

    private Vector sessions;

    /**
     * Read and written through isReady and setReady. It is separate from ready.
     */
    private boolean active;

    private String phoneNumber;

    private String passcode;

    private String moderatorCode;

    private String bridgeNumber;

    private boolean host;

    private Participant myParticipant;

    private String accessCode;

    private Vector participants;

    private Vector moderators;

    private boolean started;

    private String joinUrl;

    private int attendeeLimit = 0;

    /**
     * Set only by markReady, cleared by reset, and read by isReady2.
     */
    private boolean ready;

    /** List of conference attendees. */
    private Vector attendees;
    
    private Vector logEntries;

    /**
     * Holds the value passed to setPriority and returned by getPriority.
     */
    private int layout;

    private boolean recordingOn;

    private boolean archived;

    private boolean locked;

    private boolean ended;

    private int position;

    private int state = -1;

    /**
     * Constructs a new meeting record with empty lists.
     */
    public Meeting(String name, String subject) {
        // All lists start empty rather than null.
        this.name = name;
        this.subject = subject;
        messages = new Vector();
        sessions = new Vector();
        participants = new Vector();
        moderators = new Vector();
        ready = false;
        attendees = new Vector();
        logEntries = new Vector();
    }

    /**
     * Constructs a new meeting with the provided values. Invokes the other
     * constructor and then parses the start and end times, adding the local
     * time zone offset.
     * 
     * @param name the meeting id
     * @param subject the meeting subject
     * @param startTime the start time as yyyy-MM-dd'T'HH:mm:ss
     * @param endTime the end time as yyyy-MM-dd'T'HH:mm:ss
     * @param title the meeting title; null is stored as ""
     * @param location the meeting location, if any
     * @param organizer the meeting organizer
     */
    public Meeting(String name, String subject, String startTime, String endTime, String title,
        String location, String organizer) {

        // The lists are created first, so they exist even if parsing below fails.
        this(name, subject);
        try {

            // Parse the provided data into a date time
            SimpleDateFormat meetingFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");

            // If the start fails to parse, the end is not parsed either, and both stay null.
            long start = meetingFormat.parse(startTime).getTime();
            // The offset is taken at each instant separately, so start and end can get different
            // offsets across a daylight-saving change.
            start += Timestamp.getTimeZoneOffset(start);
            this.startTime = new Timestamp(start);
            long end = meetingFormat.parse(endTime).getTime();
            end += Timestamp.getTimeZoneOffset(end);
            this.endTime = new Timestamp(end);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // This runs after the parse, so title, location and organizer are set even when parsing
        // failed.
        this.title = title;
        if (this.title == null)
            this.title = "";

        this.location = location;
        this.organizer = organizer;
    }

    /**
     * Returns the meeting name.
     */
    @Override
    public final String getTitle() {
        return name;
    }

    /**
     * Sets the meeting name.
     */
    public final void setName(String name) {
        this.name = name;
    }

    /**
     * Returns the meeting title.
     */
    @Override
    public final String getName() {
        return title;
    }

    /**
     * Gets the start time for the meeting.
     * 
     * @return meeting start time as a Timestamp
     */
    public final Timestamp getStartTime() {
        return startTime;
    }

    /**
     * Sets the start time for the meeting.
     */
    public final void setStartTime(Timestamp startTime) {
        this.startTime = startTime;
    }

    /**
     * Returns the start time formatted as yyyy-MM-dd'T'HH:mm:ss.
     * 
     * @return the formatted start time
     */
    @Override
    public final String getOwner() {
        // Throws NullPointerException when startTime is null, for example after a failed parse in
        // the constructor.
        return startTime.formatLocal("yyyy-MM-dd'T'HH:mm:ss");
    }

    /**
     * Gets the end time for the meeting.
     * 
     * @return meeting end time as a Timestamp
     */
    public final Timestamp getEndTime() {
        return endTime;
    }

    /**
     * Sets the end time for the meeting.
     */
    public final void setEndTime(Timestamp endTime) {
        this.endTime = endTime;
    }

    /**
     * Returns the end time formatted as yyyy-MM-dd'T'HH:mm:ss.
     * 
     * @return the formatted end time
     */
    @Override
    public final String getBody() {
        return endTime.formatLocal("yyyy-MM-dd'T'HH:mm:ss");
    }

    /**
     * Gets the number of messages attached to the meeting.
     * 
     * @return the number of messages in this meeting
     */
    public final int getMessageCount() {
        return messages.size();
    }

    /**
     * Returns the meeting subject.
     */
    @Override
    public final String getSubject() {
        return subject;
    }

    /**
     * Sets the meeting subject.
     */
    public final void setSubject(String subject) {
        this.subject = subject;
    }

    /**
     * Returns the meeting title.
     */
    @Override
    public final String getSender() {
        return title;
    }

    /**
     * Sets the meeting title; null is stored as "".
     */
    public final void setTitle(String description) {
        this.title = (description == null ? "" : description);
    }

    /**
     * Gets the meeting organizer.
     * 
     * @return the organizer
     */
    @Override
    public final String getRecipient() {
        return organizer;
    }

    /**
     * Sets the meeting organizer.
     * 
     * @param organizer the meeting organizer
     */
    public final void setOrganizer(String organizer) {
        this.organizer = organizer;
    }

    /**
     * Adds a message to the meeting.
     * 
     * @param attachment the message to add
     */
    @Override
    public final void setAddressed(Addressed attachment) {
        messages.addElement(attachment);
    }

    /**
     * Obtains the messages attached to this meeting.
     * 
     * @return the attached messages
     */
    @Override
    public final Vector getAttachments() {
        return messages;
    }

    /**
     * Sets the meeting messages.
     */
    public final void setMessages(Vector messages) {
        this.messages = messages;
    }

    /**
     * Tests to see if two meetings are equal. Meetings with the same name are
     * equal.
     */
    @Override
    public final boolean equals(Object obj) {
        // Throws NullPointerException when the other meeting's name is null.
        return obj instanceof Meeting ? ((Meeting) obj).name.equals(this.name) : false;
    }

    /**
     * Returns a hash code based on the meeting name, consistent with equals.
     */
    @Override
    public final int hashCode() {
        return name == null ? 0 : name.hashCode();
    }

    /**
     * Gets the meeting location, if available.
     * 
     * @return the location, or null if no location is known
     */
    @Override
    public final String getStatus() {
        return location;
    }

    /**
     * Sets the location of the meeting.
     */
    public final void setLocation(String location) {
        this.location = location;
    }

    /**
     * Adds a session to this meeting.
     * 
     * @param handler a meeting session
     */
    @Override
    public final void setHandler(Handler2 handler) {
        // Only Session handlers are accepted. Any other Handler2 throws ClassCastException.
        sessions.addElement((Session) handler);
    }

    /**
     * Returns the participants of this meeting.
     */
    public final Vector getParticipants() {
        return participants;
    }

    /**
     * Returns the moderators of this meeting.
     */
    public final Vector getModerators() {
        return moderators;
    }

    /**
     * Returns the sessions of this meeting.
     */
    public final Vector getSessions() {
        return sessions;
    }

    /**
     * Sets the sessions of this meeting.
     */
    public final void setSessions(Vector sessions) {
        this.sessions = sessions;
    }

    /**
     * Obtains the meeting phone number, if available.
     */
    public final String getPhoneNumber() {
        return phoneNumber;
    }

    /**
     * Sets the phone number to join the meeting.
     */
    public final void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    /**
     * Returns the passcode to join the meeting.
     */
    public final String getPasscode() {
        return passcode;
    }

    /**
     * Sets the passcode to enter this meeting.
     */
    public final void setPasscode(String passcode) {
        this.passcode = passcode;
    }

    /**
     * Gets the moderator code.
     */
    public final String getModeratorCode() {
        return moderatorCode;
    }

    /**
     * Sets the moderator code.
     */
    public final void setModeratorCode(String moderatorCode) {
        this.moderatorCode = moderatorCode;
    }

    /**
     * Obtains the bridge number of this meeting.
     */
    public final String getBridgeNumber() {
        return bridgeNumber;
    }

    /**
     * Sets the bridge number of this meeting.
     */
    public final void setBridgeNumber(String bridgeNumber) {
        this.bridgeNumber = bridgeNumber;
    }

    /**
     * Reports if the meeting is hosted by the app user.
     * 
     * @return true if the app user is hosting
     */
    public final boolean isHost() {
        return host;
    }

    /**
     * Marks the meeting as hosted by the app user.
     */
    public final void setHost(boolean host) {
        this.host = host;
    }

    /**
     * Gets the participant record of the app user.
     */
    public final Participant getMyParticipant() {
        return myParticipant;
    }

    /**
     * Sets the participant record of the app user.
     */
    public final void setMyParticipant(Participant moderator) {
        myParticipant = moderator;
    }

    /**
     * Obtains the access code of the meeting.
     */
    @Override
    public final String getVersion() {
        return accessCode;
    }

    /**
     * Sets the access code of the meeting.
     */
    public final void setAccessCode(String accessCode) {
        this.accessCode = accessCode;
    }

    /**
     * Returns the active state of the meeting.
     */
    @Override
    public final boolean isReady() {
        return active;
    }

    /**
     * Sets the active state of the meeting.
     */
    @Override
    public final void setReady(boolean state) {
        this.active = state;
    }

    /**
     * Finds and returns the first moderator in the participant list.
     */
    public final Attendee findLeadParticipant() {
        Attendee result = null;

        if (participants.size() != 0) {
            int attendeeCount = participants.size();
            for (int i = 0; i < attendeeCount; i++) {

                // Every participant must be an Attendee. The first moderator in list order wins,
                // and the result is null when there is none.
                Attendee current = (Attendee) participants.elementAt(i);
                if (current.isModerator()) {
                    result = current;
                    break;
                }
            }
        }

        return result;
    }

    /**
     * Returns true if there is a lead participant and that participant is an
     * active moderator.
     */
    public final boolean isLeadParticipantActive() {
        boolean active = false;
        Attendee participant = findLeadParticipant();
        if (participant != null && participant.isActiveModerator()) {
            active = true;
        }

        return active;
    }

    /**
     * Returns the 'started' state of the meeting.
     */
    final public boolean isStarted() {
        return started;
    }

    /**
     * Sets the 'started' state of the meeting.
     */
    final public void setStarted(boolean started) {
        this.started = started;
    }

    /**
     * Finds and returns the first moderator in the moderator list.
     */
    public final Participant findModerator() {
        Participant result = null;

        if (moderators != null) {
            int attendeeCount = moderators.size();
            for (int i = 0; i < attendeeCount; i++) {

                // Entries whose isModerator is false are skipped even though they are in the
                // moderator list.
                Participant current = (Participant) moderators.elementAt(i);
                if (current.isModerator()) {
                    result = current;
                    break;
                }
            }
        }

        return result;
    }

    /**
     * Obtains the list of attendees of the meeting.
     */
    public final Vector getAttendees() {
        return attendees;
    }

    /**
     * Sets the list of attendees of the meeting.
     */
    public final void setAttendees(Vector attendees) {
        this.attendees = attendees;
    }

    /**
     * Get the join URL.
     */
    public final String getJoinUrl() {
        return joinUrl;
    }

    /**
     * Set the join URL.
     */
    public final void setJoinUrl(String joinUrl) {
        this.joinUrl = joinUrl;
    }

    /**
     * Transfers the subject, times, title, location, organizer, messages,
     * sessions and active state of the specified Meeting to this Meeting.
     */
    public final void copyFrom(Meeting other) {
        // Name, participants, moderators and the other flags are kept. The messages and sessions
        // vectors become shared, so later changes through either meeting show in both.
        subject = other.subject;

        startTime = other.startTime;
        endTime = other.endTime;
        title = other.title;
        location = other.location;
        organizer = other.organizer;

        messages = other.messages;
        sessions = other.sessions;
        active = other.active;
    }

    /**
     * Clears the participant, moderator and session lists and the meeting
     * state flags.
     */
    public final void reset() {
        // Fresh vectors are used instead of clearing, so a meeting that shares the old ones
        // through copyFrom or clone is not affected. Messages, attendees, active, started and host
        // are kept.
        participants = new Vector();
        moderators = new Vector();
        sessions = new Vector();
        ready = false;
        recordingOn = false;
        ended = false;
        locked = false;
        archived = false;
        joinUrl = null;
    }

    /**
     * Obtain the maximum number of attendees allowed in the meeting.
     */
    public final int getAttendeeLimit() {
        return attendeeLimit;
    }

    /**
     * Set the maximum number of attendees allowed in the meeting.
     */
    public final void setAttendeeLimit(int attendeeLimit) {
        this.attendeeLimit = attendeeLimit;
    }

    /**
     * Mark the meeting as ready.
     */
    public final void markReady() {
        ready = true;
    }

    /**
     * Returns the ready status of the meeting.
     */
    public final boolean isReady2() {
        return ready;
    }

    public final Vector getLogEntries() {
        return logEntries;
    }

    /**
     * Returns a copy of this meeting.
     */
    @Override
    public final Object clone() throws CloneNotSupportedException {
        // Object.clone is shallow, so the copy shares every vector and Timestamp with this
        // meeting.
        return super.clone();
    }

    @Override
    public final int getPriority() {
        return layout;
    }

    /**
     * Sets the priority; a value of 1 also turns recording on.
     */
    @Override
    public final void setPriority(int priority) {
        // Recording is only ever switched on here. For example, setPriority(1) then setPriority(2)
        // leaves it on.
        this.layout = priority;
        if (!recordingOn) {
            recordingOn = (this.layout == 1);
        }
    }

    public final void setRecordingOn(boolean recordingOn) {
        // Besides reset, this is the only way to switch recording off.
        this.recordingOn = recordingOn;
    }

    /**
     * Reports if recording has been enabled for this meeting.
     * 
     * @return true if recording has been enabled
     */
    public final boolean isRecordingOn() {
        return recordingOn;
    }

    public final void setArchived(boolean isArchived) {
        this.archived = isArchived;
    }

    /**
     * Reports if the meeting is locked.
     * 
     * @return true if the meeting is locked.
     */
    public final boolean isLocked() {
        return locked;
    }

    /**
     * Sets the lock status of the meeting.
     * 
     * @param flag the locked status flag
     */
    public final void setLocked(boolean flag) {
        locked = flag;
    }

    public final boolean isEnded() {
        return ended;
    }

    public final void setEnded(boolean ended) {
        this.ended = ended;
    }

    /**
     * @return the position
     */
    public final int getPosition() {
        return position;
    }

    /**
     * @param position
     *            the position to set
     */
    public final void setPosition(int position) {
        this.position = position;
    }

}
