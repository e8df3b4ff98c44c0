package com.mirovel.fuze.android.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mirovel.fuze.android.R;

final class ShowAttendeesMenuClickListener implements View.OnClickListener {
	
	final AttendeesPanel panel;
	
	ShowAttendeesMenuClickListener(AttendeesPanel panel) {
		this.panel = panel;
	}
	
	public final void onClick(View v) {	
		LayoutInflater layoutInflater =
			(LayoutInflater)panel.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		// Any open menu is removed first, so repeated clicks replace the menu instead of stacking
		// a second one on rootView.
		if (panel.menuView != null) {
			panel.removeMenu();
		}
		
		// Only tab types 1 and 2 inflate a menu here.
		if (panel.tabType == 1) {
			// Call attendees tab
			panel.titleText.setText(panel.activity.getString(R.string.TEXT_CALL_ATTENDEES));
			panel.tapText.setText(panel.activity.getString(R.string.TEXT_TAP_ATTENDEE_MORE_OPTIONS));

			// Setup menu view
			panel.menuView = (ViewGroup)layoutInflater.inflate(R.layout.call_attendees_settings_menu, null);
			// Padding places the menu's top-left near the bottom right. On a 480x800 root it lands
			// at 210,650.
			panel.menuView.setPadding(panel.rootView.getWidth()-270, panel.rootView.getHeight()-150, 0, 0);

			// Set Mute button listener
			panel.addMuteToggleListeners();
			panel.updateMuteControls();
		} else if (panel.tabType == 2) {
			// Web attendees tab
			panel.titleText.setText(panel.activity.getString(R.string.TEXT_WEB_ATTENDEES));
			panel.tapText.setText(panel.activity.getString(R.string.TEXT_TAP_ATTENDEE_MORE_OPTIONS));

			// Setup menu view
			panel.menuView = (ViewGroup)layoutInflater.inflate(R.layout.web_attendees_settings_menu, null);
			// Smaller offsets than the call menu: on a 480x800 root the top-left lands at 270,720.
			panel.menuView.setPadding(panel.rootView.getWidth()-210, panel.rootView.getHeight()-80, 0, 0);

			// Set web attendee menu listeners
			panel.addWebToggleListeners();
			panel.updateWebAttendeeFlags();

		}

		// Show menu
		panel.rootView.addView(panel.menuView);
		
	}
}
