/*
 * Toggles zoom on a double tap. At the base fit scale it zooms to 1.0 around the tapped point; at
 * any other scale it refits the image and sends the resulting pan state.
 */
package com.mirovel.fuze.android.ui;

import android.graphics.PointF;
import android.view.GestureDetector;
import android.view.MotionEvent;

final class ImageDoubleTapListener implements GestureDetector.OnDoubleTapListener
{
	final ImageViewer2 owner;

	ImageDoubleTapListener(ImageViewer2 owner)
	{
		super();
		this.owner = owner;
	}

	@Override
	public final boolean onSingleTapConfirmed(MotionEvent event)
	{
		return false;
	}

	@Override
	public final boolean onDoubleTap(MotionEvent event)
	{
		// Acts only on the down action, with a bitmap present and panning allowed; otherwise it
		// returns false and leaves the event unconsumed.
		if(event.getAction() == MotionEvent.ACTION_DOWN && owner.bitmap != null && ImageViewer2.isPannable())
		{
			if(owner.scale == owner.baseScale)
			{
				owner.zoomImage(1.0, false, new PointF(event.getX(), event.getY()));
			}
			else
			{
				// A scale of -1 makes fitImage recompute baseScale as it does on a fresh load.
				owner.scale = -1;
				owner.fitImage(true);
				owner.applyZoomTransform();
			}
			return true;
		}

		return false;
	}

	@Override
	public final boolean onDoubleTapEvent(MotionEvent event)
	{
		return true;
	}
}
