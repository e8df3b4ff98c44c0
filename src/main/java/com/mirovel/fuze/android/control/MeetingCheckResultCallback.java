/*
 * Turns a signup result into the same "fuze-meeting-check-result" broadcast used for the meeting
 * check, carrying the message, conference id, active flag and a success flag.
 */
package com.mirovel.fuze.android.control;

import android.content.Intent;

import com.mirovel.fuze.android.http.SignupResultListener;

final class MeetingCheckResultCallback implements SignupResultListener {
	MeetingCheckResultCallback(MeetingController owner) {
		this.owner = owner;
	}

	@Override
	public final void onResult(boolean isError, String conferenceId,
							   boolean isConferenceActive,
							   String conferenceUser, String message) {
		Intent intent = new Intent("fuze-meeting-check-result");
		intent.putExtra("message", message);
		intent.putExtra("meeting-id", conferenceId);
		intent.putExtra("is-meeting-active", isConferenceActive);
		// The flag is inverted, so "result" true means no error.
		intent.putExtra("result", !isError);
		// The user string, not the conference id, goes under "meeting-url", and only when it is
		// non-null.
		if (conferenceUser != null) {
			intent.putExtra("meeting-url", conferenceUser);
		}
		owner.app.getContext().sendBroadcast(intent);
	}

	private final MeetingController owner;
}
