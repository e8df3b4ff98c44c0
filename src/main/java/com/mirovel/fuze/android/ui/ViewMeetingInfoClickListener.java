/*
 * When the host taps the meeting info button, this asks the active panel, which must be an
 * ActiveContentPanel, to show the meeting info.
 */
package com.mirovel.fuze.android.ui;

import android.view.View;

final class ViewMeetingInfoClickListener implements View.OnClickListener
{
	final QuickStartView	owner;
	
	ViewMeetingInfoClickListener(QuickStartView owner)
	{
		this.owner = owner;
	}
	
	@Override
	public final void onClick(View v)
	{
		ActiveContentPanel panel = (ActiveContentPanel)owner.activity.getActivePanel();
		panel.showInfo();
	}
}
