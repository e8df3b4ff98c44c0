package com.mirovel.fuze.android.control;

import android.content.Intent;

import com.mirovel.fuze.android.service2.DemoStatusListener;

/**
 * Broadcasts the result of a meeting check
 */
final class MeetingCheckListener implements DemoStatusListener {

	final MeetingController meeting;

	MeetingCheckListener(MeetingController meeting) {
		this.meeting = meeting;
	}

	/**
	 * Sends a broadcast message with the state of the meeting.
	 */
	@Override
	public final void onMeetingChecked(boolean stopped, String message) {
		Intent intent = new Intent("fuze-meeting-check-result");
		// The stopped flag is sent under is-meeting-active on the same action that
		// MeetingCheckResultListener uses, so receivers handle both.
		intent.putExtra("is-meeting-active", stopped);
		// meeting-url is left out when there is none.
		if (message != null) {
			intent.putExtra("meeting-url", message);
		}
		meeting.host.getBroadcastManager().sendBroadcast(intent);
	}
}
