package com.mirovel.fuze.android.ui;

import android.view.View;

import com.mirovel.fuze.android.FuzeMobile;
import com.mirovel.fuze.android.control.MeetingView;

/**
 * Click listener that toggles the audio option for the current participant
 */
final class ToggleAudioClickListener implements View.OnClickListener {		
	final AttendeesPanel panel;
	
	ToggleAudioClickListener(AttendeesPanel panel) {
		this.panel = panel;
	}
	
	public final void onClick(View anchor) { 
		MeetingView meetingView = FuzeMobile.getInstance().getStatusService();
		// Sends the inverse of the current meeting's locked flag for this user's participant id.
		// Skipped when there is no service or no meeting.
		if (meetingView != null && meetingView.getCurrentMessage() != null) {
			meetingView.setOption(
					meetingView.getHistory().getParticipantId(),
					!meetingView.getCurrentMessage().isLocked());
		}
	}
}
