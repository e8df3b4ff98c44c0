package com.mirovel.fuze.android.ui;

import android.view.View;

import com.mirovel.fuze.android.FuzeMobile;
import com.mirovel.fuze.android.control.ControlHost;

/**
 * Click listener that locks or unlocks the conference of the current meeting
 */
final class ConferenceLockClickListener implements View.OnClickListener {		
	final AttendeesPanel panel;
	
	ConferenceLockClickListener(AttendeesPanel panel) {
		this.panel = panel;
	}
	
	public final void onClick(View anchor) { 
		ControlHost meetingView = FuzeMobile.getInstance().getStatusService();
		// Sends the inverse of the current meeting's locked flag for the meeting's room.
		// Skipped when there is no service or no meeting.
		if (meetingView != null && meetingView.getCurrentMessage() != null) {
			meetingView.setOption(
					meetingView.getCurrentMessage().getRoomId(),
					!meetingView.getCurrentMessage().isConferenceLocked());
		}
	}
}
