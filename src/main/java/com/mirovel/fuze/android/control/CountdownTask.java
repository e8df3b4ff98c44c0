/*
 * Timer task that lowers the meeting's timeoutSeconds by one on each run and reports each new
 * value to the listener when one is set.
 */
package com.mirovel.fuze.android.control;

import java.util.TimerTask;

/**
 * Counts down for countdown indication
 */
final class CountdownTask extends TimerTask {
	final MeetingController meeting;

	CountdownTask(MeetingController meeting) {
		super();
		this.meeting = meeting;
	}

	@Override
	public final void run() {
		meeting.timeoutSeconds--;
		if (meeting.listener != null) {
			meeting.listener.onIndexChanged(meeting.timeoutSeconds);
		}
		// Every later tick at or below zero repeats this check. It pauses with false only while a
		// meeting exists whose count is null.
		if (meeting.timeoutSeconds <= 0) {
			synchronized (meeting) {
				if (meeting.currentMeeting != null
						&& meeting.currentMeeting.getCount() == null) {
					meeting.setPaused(false);
				}
			}
		}
	}
}
