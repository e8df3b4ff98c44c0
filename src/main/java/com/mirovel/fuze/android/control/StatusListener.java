package com.mirovel.fuze.android.control;

import com.mirovel.fuze.android.ResourceIds;
import com.mirovel.fuze.android.session.IndexListener;

/**
 * Shows a notice when the index changes to 1
 */
final class StatusListener implements IndexListener {

	final MeetingController meeting;

	StatusListener(MeetingController meeting) {
		this.meeting = meeting;
	}

	@Override
	public final void onIndexChanged(int index) {
		// Only index 1 shows the notice. All other values are ignored.
		if (index == 1) {
			meeting.host.eventListener.showMessage(meeting.host.getContext().getString(
					ResourceIds.status_notice), false);
		}
	}
}
