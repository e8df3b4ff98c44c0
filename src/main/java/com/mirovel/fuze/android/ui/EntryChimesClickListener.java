package com.mirovel.fuze.android.ui;

import android.view.View;

import com.mirovel.fuze.android.FuzeMobile;
import com.mirovel.fuze.android.control.ControlHost;

/**
 * Click listener that turns the entry chimes of the current meeting on or off
 */
final class EntryChimesClickListener implements View.OnClickListener {		
	final AttendeesPanel panel;
	
	EntryChimesClickListener(AttendeesPanel panel) {
		this.panel = panel;
	}
	
	public final void onClick(View anchor) { 
		ControlHost meetingView = FuzeMobile.getInstance().getStatusService();
		// Sends the inverse of the current meeting's entry chimes flag for the meeting's room.
		// Skipped when there is no service or no meeting.
		if (meetingView != null && meetingView.getCurrentMessage() != null) {
			meetingView.setVideoState(
					meetingView.getCurrentMessage().getRoomId(),
					!meetingView.getCurrentMessage().isEntryChimesOn());
		}
	}
}
