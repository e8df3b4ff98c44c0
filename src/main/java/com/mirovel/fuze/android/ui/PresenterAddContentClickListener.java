package com.mirovel.fuze.android.ui;

import android.view.View;

import com.mirovel.fuze.android.FuzeMobile;
import com.mirovel.fuze.android.R;
import com.mirovel.fuze.android.control.ControlHost;

final class PresenterAddContentClickListener implements View.OnClickListener
{
	final QuickStartView	owner;
	
	PresenterAddContentClickListener(QuickStartView owner)
	{
		this.owner = owner;
	}
	
	@Override
	public final void onClick(View v)
	{
		ControlHost controlHost = FuzeMobile.getInstance().getPlaybackController();
		// The meeting is selected first, so both the file chooser and the panel path work on it.
		controlHost.getUploadTracker().selectMeeting(controlHost.getFocusedItem().getMeetingNumber());
		
		// If external storage is mounted, the chooser opens. Otherwise the panel is hidden, as in the
		// host flow.
		if (FuzeHomeActivity.canStartAction())
		{
			owner.activity.openFileChooser(owner.activity.getString(R.string.TEXT_BACK));
		}
		else
		{
			ActiveContentPanel panel = (ActiveContentPanel)owner.activity.getActivePanel();
			panel.setPanelShown(false);
		}
	}
}
