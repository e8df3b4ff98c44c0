package com.mirovel.fuze.android.ui;

import android.view.View;

import com.mirovel.fuze.android.FuzeMobile;
import com.mirovel.fuze.android.control.VideoControl;

final class StartVideoConfClickListener implements View.OnClickListener
{
	final QuickStartView owner;
	
	StartVideoConfClickListener(QuickStartView owner)
	{
		this.owner = owner;
	}
	
	@Override
	public final void onClick(View v)
	{
		VideoControl videoControl = FuzeMobile.getInstance().getPlaybackController().getVideoControl();
		int state = videoControl.getVideoState();
		
		// Only state 0 starts video and only state 2 stops it. Other states are ignored, matching
		// the disabled button.
		switch (state)
		{
			case 0:
				// The order is join, camera wanted on, start. A preview view is attached only when a
				// session exists and has none.
				videoControl.startConference();
				videoControl.setCameraEnabled(true);
				videoControl.startVideo();
				
				if (videoControl.getVideoSession() != null && videoControl.getVideoSession().getSurfaceHolder() == null)
				{
					videoControl.getVideoSession().attachSurface(((ActiveContentPanel)owner.activity.getActivePanel()).floatingControl.getSurfaceHolder());
				}
				
				break;
			case 2:
				if (videoControl.getVideoSession() != null)
				{
					// The session is stopped before the control turns the camera off, stops and leaves,
					// reversing the start steps.
					videoControl.getVideoSession().stop();
				}
				
				videoControl.setCameraEnabled(false);
				videoControl.stopVideo();
				videoControl.endConference();
				break;
		}
	}
}
