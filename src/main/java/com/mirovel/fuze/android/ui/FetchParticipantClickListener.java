/*
 * Passes one participant's phone number and moderator flag to the status service's setRecipients,
 * then hides the clicked view.
 */
package com.mirovel.fuze.android.ui;

import android.view.View;

import com.mirovel.fuze.android.FuzeMobile;
import com.mirovel.fuze.android.control.ControlHost;
import com.mirovel.fuze.android.markup.Participant;

final class FetchParticipantClickListener implements View.OnClickListener {

	final Participant attendee;
	final AttendeesPanel panel;
	
	FetchParticipantClickListener(AttendeesPanel panel, Participant attendee) {
		this.panel = panel;
		this.attendee = attendee;
	}
	
	@Override
	public final void onClick(View v) {
		ControlHost meetingView = FuzeMobile.getInstance().getStatusService();
		// A null status service skips the call, but the view is still hidden below.
		if (meetingView != null) {
			meetingView.setRecipients(
					new String[] { attendee.getPhoneNumber() },
					attendee.isModerator());
		}
		
		v.setVisibility(View.GONE);
	}	
}
