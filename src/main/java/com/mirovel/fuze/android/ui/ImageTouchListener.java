/*
 * Forwards every touch on the image to the viewer's onTouch and always reports the event as
 * handled.
 */
package com.mirovel.fuze.android.ui;

import android.view.MotionEvent;
import android.view.View;

final class ImageTouchListener implements View.OnTouchListener 
{
	final ImageViewer viewer;

	ImageTouchListener(ImageViewer viewer)
	{
		this.viewer = viewer;
	}

	@Override
	public final boolean onTouch(View v, MotionEvent event)
	{
		this.viewer.onTouch(event);

		return true;
	}
}
