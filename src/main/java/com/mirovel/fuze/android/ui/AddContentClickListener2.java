/*
 * Handles the host's add-content tap. It tells the upload tracker which meeting is focused, then
 * hides the active content panel.
 */
package com.mirovel.fuze.android.ui;

import android.view.View;

import com.mirovel.fuze.android.FuzeMobile;
import com.mirovel.fuze.android.control.ControlHost;

final class AddContentClickListener2 implements View.OnClickListener
{
	final QuickStartView		owner;

	AddContentClickListener2(QuickStartView owner)
	{
		this.owner = owner;
	}

	@Override
	public final void onClick(View v)
	{
		ControlHost controlHost = FuzeMobile.getInstance().getPlaybackController();
		controlHost.getUploadTracker().selectMeeting(controlHost.getFocusedItem().getMeetingNumber());
		// The active panel must be an ActiveContentPanel, or this cast throws.
		ActiveContentPanel panel = (ActiveContentPanel)owner.activity.getActivePanel();
		panel.setPanelShown(false);
	}
}
