/*
 * Frees the meeting's recorder and messaging helper, each only when present, and nulls each field
 * afterwards so a second run does nothing.
 */
package com.mirovel.fuze.android.control;

/**
 * Releases resources associated with the meeting.
 */
final class CleanupTask implements Runnable {

	final MeetingController meeting;

	CleanupTask(MeetingController meeting) {
		this.meeting = meeting;
	}

	@Override
	public final void run() {
		if (meeting.recorder != null) {
			meeting.recorder.release();
			meeting.recorder = null;
		}
		if (meeting.messagingHelper != null) {
			meeting.messagingHelper.reset();
			meeting.messagingHelper = null;
		}
	}
}
