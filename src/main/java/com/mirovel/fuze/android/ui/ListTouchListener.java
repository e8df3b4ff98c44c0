package com.mirovel.fuze.android.ui;

import android.view.MotionEvent;
import android.view.View;

/**
 * Closes the open menu on touch and consumes the event in that case.
 */
final class ListTouchListener implements View.OnTouchListener {	
	final AttendeesPanel panel;
	
	ListTouchListener(AttendeesPanel panel) {
		this.panel = panel;
	}
	
	/**
	 * Returns true only when a menu was open, so touches pass through when no menu is shown.
	 */
	public final boolean onTouch(View v, MotionEvent event) {
		boolean ret = false;
		
		if (panel.openMenu != null) {	
			panel.dismissMenu();
			ret = true;
		}
		
		return ret;
	}
}
