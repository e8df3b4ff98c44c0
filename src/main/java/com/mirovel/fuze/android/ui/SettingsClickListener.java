package com.mirovel.fuze.android.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mirovel.fuze.android.R;

final class SettingsClickListener implements View.OnClickListener {
	
	final AttendeesPanel panel;
	
	SettingsClickListener(AttendeesPanel panel) {
		this.panel = panel;
	}
	
	public final void onClick(View v) {	
		LayoutInflater layoutInflater =
			(LayoutInflater)panel.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		// Any open menu is removed first, so repeated clicks replace the menu instead of stacking
		// a second one on panelView.
		if (panel.openMenu != null) {
			panel.dismissMenu();
		}
		
		// Only the call and web modes inflate a menu here.
		if (panel.mode == AttendeesPanel.MODE_CALL_ATTENDEES) {
			// Call attendees tab
			panel.titleText.setText(panel.activity.getString(R.string.TEXT_CALL_ATTENDEES));
			panel.tapText.setText(panel.activity.getString(R.string.TEXT_TAP_ATTENDEE_MORE_OPTIONS));

			// Setup menu view
			panel.openMenu = (ViewGroup)layoutInflater.inflate(R.layout.call_attendees_settings_menu, null);
			// Padding places the menu's top-left near the bottom right. On a 480x800 root it lands
			// at 210,650.
			panel.openMenu.setPadding(panel.panelView.getWidth()-270, panel.panelView.getHeight()-150, 0, 0);

			// Set Mute button listener
			panel.setUpCallMenuListeners();
			panel.refreshCallControls();
		} else if (panel.mode == AttendeesPanel.MODE_WEB_ATTENDEES) {
			// Web attendees tab
			panel.titleText.setText(panel.activity.getString(R.string.TEXT_WEB_ATTENDEES));
			panel.tapText.setText(panel.activity.getString(R.string.TEXT_TAP_ATTENDEE_MORE_OPTIONS));

			// Setup menu view
			panel.openMenu = (ViewGroup)layoutInflater.inflate(R.layout.web_attendees_settings_menu, null);
			// Smaller offsets than the call menu: on a 480x800 root the top-left lands at 270,720.
			panel.openMenu.setPadding(panel.panelView.getWidth()-210, panel.panelView.getHeight()-80, 0, 0);

			// Set web attendee menu listeners
			panel.setUpWebMenuListeners();
			panel.updateWebButtons();

		}

		// Show menu
		panel.panelView.addView(panel.openMenu);
		
	}
}
