/*
 * Receives saved-file, close and message events. The default methods route cancel to onClose, the
 * meeting-id methods to onMessage with that id, and getCurrentMeetingId to getId.
 */
package com.mirovel.fuze.android.control;

public interface ConferenceListener {

	void onFileSaved(String url, String name, long length, boolean flag);

	void onClose();

	void onMessage(String message);

	String getId();

	default void cancel() {
		onClose();
	}

	default void cancelUpload(String meetingId) {
		onMessage(meetingId);
	}

	default void selectMeeting(String meetingId) {
		onMessage(meetingId);
	}

	default void setTargetMeeting(String meetingId) {
		onMessage(meetingId);
	}

	default void setCurrentItem(String meetingId) {
		onMessage(meetingId);
	}

	default String getCurrentMeetingId() {
		return getId();
	}
}
