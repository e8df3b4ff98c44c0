/*
 * Provides the SurfaceView the video renderer draws into. It registers itself for surface
 * callbacks and hands each new surface to the renderer, restarting video when the state is 2 and
 * video is on. When the surface is destroyed in that same case, it stops the renderer and then the
 * video.
 */
package com.mirovel.fuze.android.ui;

import android.content.Context;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.mirovel.fuze.android.FuzeMobile;
import com.mirovel.fuze.android.control.VideoControl;

final class FloatingControl extends SurfaceView implements SurfaceHolder.Callback {
	

	final ActiveContentPanel owner;
	VideoControl meetingControl;
	SurfaceHolder holder;
	
	FloatingControl(ActiveContentPanel owner, Context context) {
		super(context);
		
		this.owner = owner;
		
		// This local holder shadows the field, which is set only in surfaceCreated, so
		// getSurfaceHolder returns null until a surface exists.
		SurfaceHolder holder = getHolder();
		if (holder != null) {
			holder.addCallback(this);
			holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		}
   		
		// Fetched once here and reused by every surface callback.
		meetingControl = FuzeMobile.getInstance().getPlaybackController().getVideoControl();
	}

	@Override
	public final void surfaceCreated(SurfaceHolder holder) {
		this.holder = holder;
		
		// hand the new surface to the renderer, if there is one
		if (meetingControl.getRenderer() != null) {
    		meetingControl.getRenderer().attachSurface(this.holder);

	    	// restart the video if it is on while the meeting is playing
	    	if (meetingControl.getState() == 2)
		    	if (meetingControl.isVideoOn())
		    		meetingControl.startVideo();
		}
	}

	public final SurfaceHolder getSurfaceHolder(){
		return holder;
	}
	@Override
	public final void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public final void surfaceDestroyed(SurfaceHolder holder) {
    	if (meetingControl.getState() == 2) {
	    	if (meetingControl.isVideoOn()) {
	    		if (meetingControl.getRenderer() != null)
	    		{
		    		meetingControl.getRenderer().stop();
		    		meetingControl.stopVideo();	    			
	    		}
	    	}
    	}
	}
}
