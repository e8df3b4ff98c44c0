package com.mirovel.fuze.android.ui;

import android.view.View;

import com.mirovel.fuze.android.FuzeMobile;
import com.mirovel.fuze.android.control.MeetingView;
import com.mirovel.fuze.android.meeting.Attendee;

final class DialNumberClickListener implements View.OnClickListener {

	final Attendee attendee;
	final AttendeesPanel panel;
	
	DialNumberClickListener(AttendeesPanel panel, Attendee attendee) {
		this.panel = panel;
		this.attendee = attendee;
	}
	
	/**
	 * Hands the attendee's phone number and moderator flag to setRecipients. The clicked view is
	 * hidden even when there is no status service.
	 */
	@Override
	public final void onClick(View v) {
		MeetingView meetingView = FuzeMobile.getInstance().getStatusService();
		if (meetingView != null) {
			meetingView.setRecipients(
					new String[] { attendee.getPhoneNumber() },
					attendee.isModerator());
		}
		
		v.setVisibility(View.GONE);
	}	
}
