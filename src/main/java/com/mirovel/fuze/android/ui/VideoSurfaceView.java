/*
 * A surface view that connects its drawing surface to the status service's video control. When the
 * surface is created, it is attached to the controller's surface window, and playback starts if
 * the controller is in state 2 and active. When the surface is destroyed, it is detached and
 * playback stops under the same test.
 */
package com.mirovel.fuze.android.ui;

import android.content.Context;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.mirovel.fuze.android.FuzeMobile;
import com.mirovel.fuze.android.control.VideoCallControl;

final class VideoSurfaceView extends SurfaceView implements
		SurfaceHolder.Callback {
	SurfaceHolder surfaceHolder;
	VideoCallControl videoController;
	final ActiveContentPanel activity;

	VideoSurfaceView(ActiveContentPanel activity, Context context) {
		super(context);
		this.surfaceHolder = this.getHolder();
		this.activity = activity;

		if (surfaceHolder != null) {
			surfaceHolder.addCallback(this);
			// Older Android versions need the push-buffer type for surfaces fed from camera or
			// media buffers; newer versions set it themselves and ignore this call.
			surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		}

		// The controller is fetched once here, and the surface callbacks dereference it without a
		// null check.
		videoController = FuzeMobile.getInstance().getStatusService()
				.getVideoControl();

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * android/view/SurfaceHolder$Callback#surfaceChanged(android/view/SurfaceHolder
	 * , int, int, int)
	 */
	public final void surfaceChanged(SurfaceHolder holder, int format, int w,
			int h) {
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * android/view/SurfaceHolder$Callback#surfaceCreated(android/view/SurfaceHolder
	 * )
	 */
	public final void surfaceCreated(SurfaceHolder holder) {
		// The holder passed in replaces the one from construction, and getSurfaceHolder returns it
		// from then on.
		surfaceHolder = holder;

		if (videoController.getSurfaceWindow() != null) {
			videoController.getSurfaceWindow().attachSurface(surfaceHolder);

			if (videoController.getState() == 2 && videoController.isActive())
				videoController.start();
		}
	}

	public final SurfaceHolder getSurfaceHolder() {
		return surfaceHolder;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * android/view/SurfaceHolder$Callback#surfaceDestroyed(android/view/SurfaceHolder
	 * )
	 */
	public final void surfaceDestroyed(SurfaceHolder holder) {
		// Teardown mirrors creation: the surface is detached whenever a window exists. Playback
		// stops only in state 2 with the controller active.
		if (videoController.getSurfaceWindow() != null) {
			videoController.getSurfaceWindow().detachSurface();

			if (videoController.getState() == 2 && videoController.isActive())
				videoController.stop();
		}
	}

}
