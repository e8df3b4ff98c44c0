/*
 * Shows the status notice through the host's event listener when the index is exactly 1; every
 * other index is ignored.
 */
package com.mirovel.fuze.android.control;

import com.mirovel.fuze.android.ResourceIds;
import com.mirovel.fuze.android.http.FeedbackCallback;

/**
 * Shows a notice when the index changes to 1
 */
final class StatusListener implements FeedbackCallback {

	final MeetingController meeting;

	StatusListener(MeetingController meeting) {
		this.meeting = meeting;
	}

	@Override
	public final void onResult(int index) {
		if (index == 1) {
			meeting.host.eventListener.showMessage(meeting.host.getContext().getString(
					ResourceIds.status_notice), false);
		}
	}
}
