/*
 * Broadcast receiver that rebuilds the attendees panel's invite view when it goes stale. This
 * applies only in invite mode with at least one child in the content layout. It compares the
 * telepresence invite button's visibility with the video control's telepresence state and calls
 * showInvite when they disagree.
 */
package com.mirovel.fuze.android.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.mirovel.fuze.android.FuzeMobile;
import com.mirovel.fuze.android.R;

final class TelepresenceButtonReceiver extends BroadcastReceiver {	
	final AttendeesPanel panel;
	
	TelepresenceButtonReceiver(AttendeesPanel panel) {
		this.panel = panel;
	}
	
	@Override
	public final void onReceive(Context context, Intent intent) {
		// Refresh the invite panel when the telepresence button visibility no longer matches the roster mode
		if (panel.mode == AttendeesPanel.MODE_INVITE &&		
			panel.contentLayout.getChildCount() > 0) {
			View container = panel.contentLayout.getChildAt(0);
			ViewGroup button = (ViewGroup)container.findViewById(R.id.attendeesInviteByTelepresenceButton);
			// Only the first child of the content layout is searched; if the button is absent,
			// nothing happens.
			if (button != null) {
				int visibility = button.getVisibility();
				FuzeMobile fuzeMobile = FuzeMobile.getInstance();
				int mode = fuzeMobile.getPlaybackController().getVideoControl().getTelepresenceState();
				// A state of 2 expects the button to be shown. State 2 with a GONE button, or
				// state 1 with a VISIBLE one, triggers showInvite; matching pairs and INVISIBLE
				// are left alone.
				if ((mode == 2 && visibility == View.GONE) ||
					(mode != 2 && visibility == View.VISIBLE)) {
					panel.showInvite();
				}
			}
		}
	}
}
