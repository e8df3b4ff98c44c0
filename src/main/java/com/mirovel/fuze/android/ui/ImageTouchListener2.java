/*
 * Forwards every touch on the image view to the viewer's onTouch and returns true, so the view
 * consumes every touch event.
 */
package com.mirovel.fuze.android.ui;

import android.view.MotionEvent;
import android.view.View;

final class ImageTouchListener2 implements View.OnTouchListener
{
	final ImageViewer2 owner;

	ImageTouchListener2(ImageViewer2 owner)
	{
		super();
		this.owner = owner;
	}

	@Override
	public final boolean onTouch(View v, MotionEvent event)
	{
		owner.onTouch(event);
		return true;
	}
}
