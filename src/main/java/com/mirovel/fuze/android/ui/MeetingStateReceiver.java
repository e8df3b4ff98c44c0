package com.mirovel.fuze.android.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.mirovel.fuze.android.FuzeMobile;
import com.mirovel.fuze.android.control.SessionControl;

/**
 * On each broadcast, refreshes the owning panel's content and VoIP state, then may offer the call
 * dialog.
 */
final class MeetingStateReceiver extends BroadcastReceiver {
	
	final ActiveContentPanel owner;

	MeetingStateReceiver(ActiveContentPanel owner) {
		this.owner = owner;
	}
	
	@Override
	public final void onReceive(Context context, Intent intent) {
		// The focused item is fetched only once; later broadcasts keep it.
		if (owner.meeting == null) {
			owner.meeting = FuzeMobile.getInstance().getPlaybackController().getFocusedItem();			
		}
		
		// A ready notice that arrives after the meeting was left has nothing to show.
		if (FuzeMobile.getInstance().getPlaybackController().createIntent() == null) {
			return;
		}
		owner.showContentFor(FuzeMobile.getInstance().getPlaybackController().createIntent());			    	

		owner.refreshVoipState();
		
		SessionControl controller = FuzeMobile.getInstance().getController();
		// The call dialog is offered only when no audio overlay is active, no progress is showing,
		// and the settings are absent or disabled.
		if (!(owner.activity.popupView instanceof AudioConferenceOverlay) || !owner.activity.popupView.isActive()) {
			if (!owner.activity.isProgressShowing()) {
				if (controller == null || !controller.getSettings().isEnabled()) {
					if (owner.meeting.getSessionName() || owner.meeting.getLayout() == null || owner.meeting.getLayout().getType() == 2) {
						if (owner.meeting.getPendingMeeting() || owner.meeting.buildNumbersUrl()) {
							owner.activity.showCallDialog();
						}					
					}
				}
			}
		}
	}
}
