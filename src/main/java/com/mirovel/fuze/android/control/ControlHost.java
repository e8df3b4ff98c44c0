/*
 * Host-side operations that the control layer drives: meeting lists and selection, participants,
 * chat records, media and settings. The abstract methods carry the work. Every default method is a
 * one-line delegation that gives a screen-facing name to one of them, passing its arguments
 * through by position and adding no logic. Several defaults share one target, so changing that
 * abstract method changes each of its aliases.
 */
package com.mirovel.fuze.android.control;

import android.content.Intent;
import android.net.Uri;

import com.mirovel.fuze.android.control.meeting.LaserPointer;
import com.mirovel.fuze.android.control.meeting.MarkupControl;
import com.mirovel.fuze.android.markup.Attendee2;
import com.mirovel.fuze.android.markup.ChatMessage2;
import com.mirovel.fuze.android.markup.ContentItem;
import com.mirovel.fuze.android.markup.ConferenceInfo;
import com.mirovel.fuze.android.markup.Markup;
import com.mirovel.fuze.android.markup.Meeting;
import com.mirovel.fuze.android.markup.Participant;
import com.mirovel.fuze.android.markup.RecordedMeeting;
import com.mirovel.fuze.android.vnc.VncManager;
import com.mirovel.wim.model.Settings;

import java.util.Vector;

public interface ControlHost {
    
    public boolean isActive();
    
    public int getCount();
    
    public boolean isEnabled();
    
    public void refresh();
    
    public void hide();
    
    public void invalidate();
    
    public void clearAll();

	public Settings getPresenceInfo();

	public void lock();
	
	public VideoControl getVideoControl();

	public String getStatusText();

    public void stop();
    
    /**
     * getUploadSession, getContentManager and getSelectionState all return this same listener.
     */
    public ConferenceListener getUploadTracker();
    
    /**
     * Backs getMeeting(String) and removeMeeting, which both look meetings up by id through it.
     */
    public Meeting findItem(String id);
    
    public String describe(RecordedMeeting m);
    
    public void openUri(Uri uri, String contentType, String name);
    
    public void addEntry(Participant p);

    public void addRecord(ChatMessage2 message);

    public void updateRecord(Markup m, String displayName, boolean exportUri);
    
    public void renameItem(Meeting m, String value);
    
    public void addSource(Attendee2 dataSource);
    
    public void addObserver(ValueListener l);

	public void putValue(String key, ContentItem value);

	public void addSharedMedia(String itemId, String displayName, String contentType, String fileId, boolean zoom);
	
	public void setFlag(String key, boolean value);
	
	public void setMessage(boolean viewerMode, String value);

	public void setGroup(boolean b, String[] options, Meeting item);

	public void setTable(String[][] settings);
	
	public boolean isSelected(Meeting item);

	public boolean setSelected(Meeting item, boolean b);

	public boolean setAll(String[] key, boolean value);

	public void removeEntry(Participant p);

	public void removeItem(Meeting item);
	
	public void setOption(String key, boolean value);

    public void setPaused(boolean status);

	public MarkupControl getChildren(String id);

	public void deleteEntry(Participant p);

	public void removeSelected(Meeting o);

	public void putProperty(String key, String value);

	public void setVisible(String id, boolean b);

	public void setEntries(Vector entries);

	public void setRunning(boolean b);

	public void select(String id);

	public void setLabel(String size, String currentFont);

	public Vector getFiltered(boolean b);

	public void selectName(String value);

	public boolean isReady();

	public void tagItem(String id);

	public void openItem(String id);

	public void startItem(String id);

	public void deleteItem(String id);

	public void sendItem(String id);

	/**
	 * getScheduledMeetings returns this same Vector, while getRecordedMeetings returns
	 * getSelected's.
	 */
	public Vector getAll();

	public Vector getSelected();

	public Attendee2 getDataSource();

	public boolean isLoaded();

	/**
	 * Both getCurrentUser and getDialInInfo return this same object.
	 */
	public ConferenceInfo getFilterState();

	/**
	 * Four defaults return this directly: getMeeting(), getCurrentMeeting, getActiveMeeting and
	 * getCurrentMessage.
	 */
	public Meeting getFocusedItem();

	public Uri getLink();

	/**
	 * getActiveTabIntent and getCurrentIntent both return this method's result.
	 */
	public Intent createIntent();

	public LaserPointer getDialog();

	public void dismiss();
	
	public VncManager getLayout();

	public Meeting getPendingMeeting();

	public boolean isJoining();

	default Meeting getMeeting() {
		return getFocusedItem();
	}

	default Meeting getCurrentMeeting() {
		return getFocusedItem();
	}

	default Meeting getActiveMeeting() {
		return getFocusedItem();
	}

	default Meeting getMeeting(String id) {
		return findItem(id);
	}

	default Vector getScheduledMeetings() {
		return getAll();
	}

	default Vector getRecordedMeetings() {
		return getSelected();
	}

	default Attendee2 getChatTarget() {
		return getDataSource();
	}

	default void setChatTarget(Attendee2 target) {
		addSource(target);
	}

	default void sendChatMessage(ChatMessage2 message) {
		addRecord(message);
	}

	/**
	 * Host-only chat is reported as whatever isLoaded returns.
	 */
	default boolean isHostOnlyChat() {
		return isLoaded();
	}

	default Settings getFeatures() {
		return getPresenceInfo();
	}

	default boolean isMeetingTabActive() {
		return isActive();
	}

	default Intent getActiveTabIntent() {
		return createIntent();
	}

	default Intent getCurrentIntent() {
		return createIntent();
	}

	default Uri getMeetingUri() {
		return getLink();
	}

	default void joinMeeting(Uri uri, String name, String token) {
		// Arguments pass by position, so the name goes to openUri's contentType parameter and the
		// token to its name parameter.
		openUri(uri, name, token);
	}

	/**
	 * Ends the meeting running under activeMeetingId, then joins the given one.
	 */
	default void joinMeeting(Meeting meeting, String activeMeetingId) {
		// All the work is renameItem's; the meeting and id pass through unchanged.
		renameItem(meeting, activeMeetingId);
	}

	default void checkMeeting(String meetingNumber) {
		select(meetingNumber);
	}

	default void requestMeetingCheck() {
		// requestMeetingCheck only dismisses and takes no meeting id.
		dismiss();
	}

	default void endMeeting(boolean endAudio) {
		// The endAudio flag reaches setPaused as its status argument.
		setPaused(endAudio);
	}

	default void removeMeeting(String meetingId) {
		// The id is resolved with findItem first. Whatever it returns, null included, goes
		// straight to removeSelected.
		removeSelected(findItem(meetingId));
	}

	default boolean canStartMeeting(Meeting meeting) {
		// Start eligibility is exactly isSelected for that meeting.
		return isSelected(meeting);
	}

	default void removeMeetingContent(String meetingId, String mediaId) {
		// meetingId fills setLabel's size parameter and mediaId its currentFont parameter.
		setLabel(meetingId, mediaId);
	}

	default void requestMeetingContents(String meetingId) {
		startItem(meetingId);
	}

	default void upgradeAttendee(String attendeeName, boolean accepted) {
		setFlag(attendeeName, accepted);
	}

	default void startSession(String feedback, String comments, String email, String logs, boolean contact) {
		// The five values map by position onto addSharedMedia: feedback to itemId, comments to
		// displayName, email to contentType, logs to fileId and contact to zoom.
		addSharedMedia(feedback, comments, email, logs, contact);
	}

	default ConferenceInfo getCurrentUser() {
		return getFilterState();
	}

	/**
	 * The account's dial-in numbers.
	 */
	default ConferenceInfo getDialInInfo() {
		return getFilterState();
	}

	default ConferenceListener getUploadSession() {
		return getUploadTracker();
	}

	default ConferenceListener getContentManager() {
		return getUploadTracker();
	}

	default ConferenceListener getSelectionState() {
		return getUploadTracker();
	}

	default Meeting getCurrentMessage() {
		return getFocusedItem();
	}

	default LaserPointer getMenu() {
		return getDialog();
	}

	/**
	 * Mutes one call attendee.
	 */
	default void addChatListener(Participant p) {
		// This alias and the two after it forward the participant unchanged to addEntry,
		// removeEntry and deleteEntry respectively.
		addEntry(p);
	}

	/**
	 * Unmutes one call attendee.
	 */
	default void removeChatListener(Participant p) {
		removeEntry(p);
	}

	/**
	 * Disconnects a call attendee.
	 */
	default void deleteMessage(Participant p) {
		deleteEntry(p);
	}

	/**
	 * Mutes every caller but the moderators.
	 */
	default void pauseMeeting() {
		// pauseMeeting, startSharing and stopSharing take no arguments and map to hide, invalidate
		// and refresh, in that order.
		hide();
	}

	/**
	 * Unmutes all callers.
	 */
	default void startSharing() {
		invalidate();
	}

	/**
	 * Lowers every raised flag.
	 */
	default void stopSharing() {
		refresh();
	}

	/**
	 * Lowers one web attendee's flag.
	 */
	default void setLocation(String attendeeName) {
		openItem(attendeeName);
	}

	/**
	 * Removes a web attendee from the meeting.
	 */
	default void setTopic(String attendeeName) {
		tagItem(attendeeName);
	}

	/**
	 * Gives a web attendee a role (Presenter, Annotator, Attendee).
	 */
	default void setPassword(String attendeeName, String role) {
		// The attendee name is used as putProperty's key and the role as its value.
		putProperty(attendeeName, role);
	}

	/**
	 * Dials out to the numbers; moderator joins them as moderators.
	 */
	default void setRecipients(String[] phoneNumbers, boolean moderator) {
		// setAll's boolean result is dropped, so callers cannot see it through this name.
		setAll(phoneNumbers, moderator);
	}

	/**
	 * Turns entry and exit chimes of the audio room on or off.
	 */
	default void setVideoState(String roomId, boolean chimes) {
		// roomId and chimes pass as setVisible's id and visibility flag.
		setVisible(roomId, chimes);
	}
}
