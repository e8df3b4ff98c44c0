/*
 * Contract that control code uses to drive and query a meeting screen. It covers joining, pausing,
 * resuming and leaving a meeting, sending, editing and deleting messages, uploading files, screen
 * sharing, audio and video state, and registering listeners for media, roster, chat, files and
 * countdowns. Callers can also read connection, readiness, recording and sharing state, the
 * participant count and the current selection.
 */
package com.mirovel.fuze.android.control;

import android.content.Intent;
import android.net.Uri;

import com.mirovel.fuze.android.control.sharedobject.LaserPointerSharedObject;
import com.mirovel.fuze.android.control.sharedobject.MediaController2;
import com.mirovel.fuze.android.meeting.Attendee;
import com.mirovel.fuze.android.meeting.ConferenceInfo;
import com.mirovel.fuze.android.meeting.Message3;
import com.mirovel.fuze.android.meeting.Meeting;
import com.mirovel.fuze.android.meeting.Participant;
import com.mirovel.fuze.android.meeting.Session;
import com.mirovel.fuze.android.vnc.VncManager;
import com.mirovel.wim.model.Settings;

import java.util.Vector;

public interface MeetingView {
	Uri getUri();

	String getMeetingId();

	boolean trySend(Meeting meeting, boolean withSound);

	Participant getSession();

	void addMediaListener(Participant listener);

	boolean canSend(Meeting meeting);

	void setVideoState(String id, boolean frontCamera);

	void setAudioState(String id, boolean muted);

	void addRosterListener(Message3 listener);

	void setTitle(String title);

	void setTopic(String topic);

	void setPassword(String password, String passwordHint);

	void setNote(String note);

	void setOption(String id, boolean checked);

	void setRecipients(String[] recipients, boolean selected);

	Settings getConversation();

	/**
	 * The selection is a raw Vector, and setSelection takes the same raw type, so element types
	 * are not checked at compile time.
	 */
	Vector getSelection();

	void setSelection(Vector selection);

	void deleteMessage(Meeting module);

	/**
	 * Values arrive as a two-dimensional String array, so rows may differ in length.
	 */
	void setParticipants(String[][] values);

	void removeMessage(Meeting module);

	void updateMessage(Meeting module, String text);

	void uploadFile(Uri uri, String name, String location);

	LoginListener getUploadManager();

	void addChatListener(Attendee listener);

	Meeting getCurrentMessage();

	void setLocation(String location);

	void refresh();

	boolean isRecording();

	VncManager getSettings();

	void resetTimeoutTimer();

	boolean isRunning();

	/**
	 * The recipient array and the addToDB flag are taken together with the module to send.
	 */
	void sendToRecipients(boolean addToDB, String[] recipients,
						  Meeting module);

	void leaveMeeting();

	boolean isReady();

	LaserPointerSharedObject getMenu();

	boolean isSharingScreen();

	void setMuted(boolean muted);

	void addFileListener(Session listener);

	void startSharing();

	MediaController2 getWindow(String key);

	void stopSharing();

	ConferenceInfo getHistory();

	VideoCallControl getVideoControl();

	int getParticipantCount();

	void joinMeeting(String meetingId, String namespace,
					 String email, String phone, boolean addToHistory);

	boolean isConnected();

	/**
	 * Registered listeners get timeout values in milliseconds through CountdownListener.onTick.
	 */
	void addCountdownListener(CountdownListener listener);

	void pauseMeeting();

	void resumeMeeting();

	void setChatListener(Attendee listener);

	void reset();

	Intent getIntent();

	void removeChatListener(Attendee listener);

}
