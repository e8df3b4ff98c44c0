/*
 * Relays a meeting check result as a "fuze-meeting-check-result" broadcast carrying the message,
 * id and active state, plus the URL when present.
 */
package com.mirovel.fuze.android.control;

import android.content.Intent;

import com.mirovel.fuze.android.service2.CheckListener;

/**
 * checks meeting ID, sends a broadcast to upper application layer
 * with the result of the check.
 */
final class MeetingCheckResultListener implements CheckListener {

	final MeetingController meeting;

	MeetingCheckResultListener(MeetingController meeting) {
		this.meeting = meeting;
	}

	@Override
	public final void onCheckResult(boolean result, String meetingId, boolean active,
			String url, String message) {
		Intent intent = new Intent("fuze-meeting-check-result");
		intent.putExtra("message", message);
		intent.putExtra("meeting-id", meetingId);
		intent.putExtra("is-meeting-active", active);
		// The result extra carries the negation of the result argument: true arrives as false.
		intent.putExtra("result", !result);
		if (url != null) {
			intent.putExtra("meeting-url", url);
		}
		meeting.host.getBroadcastManager().sendBroadcast(intent);
	}
}
