/*
 * Toggles zoom on a double tap. From the fitted base scale it zooms to 1.0 around the tapped
 * point; otherwise it refits the image and redraws the markup.
 */
package com.mirovel.fuze.android.ui;

import android.graphics.PointF;
import android.view.GestureDetector;
import android.view.MotionEvent;

final class DoubleTapListener implements GestureDetector.OnDoubleTapListener 
{
	final ImageViewer viewer;

	DoubleTapListener(ImageViewer viewer)
	{
		this.viewer = viewer;
	}

	@Override
	public final boolean onDoubleTap(MotionEvent e) 
	{
		// respond only to the touch-down event
		if (e.getAction() != MotionEvent.ACTION_DOWN || 
				this.viewer.bitmap == null || 
				!ImageViewer.isZoomAllowed())
		{
			return false;
		}

		// Exact equality with baseScale means the image still sits at its fitted size.
		if (this.viewer.scale == this.viewer.baseScale)
		{
			this.viewer.zoomTo(1.0, false, new PointF(e.getX(), e.getY()));
			this.viewer.applyTransform();
		}
		else
		{
			// A scale of -1 makes displayImage recompute the fitted base scale, because reset is
			// true here.
			this.viewer.scale = -1;

			this.viewer.displayImage(true, false);

			if (this.viewer.markupView != null)
			{
				this.viewer.markupView.refresh();
			}

			this.viewer.applyTransform();
		}

		return true;
	}

	@Override
	public final boolean onDoubleTapEvent(MotionEvent e) 
	{
		return false;
	}

	@Override
	public final boolean onSingleTapConfirmed(MotionEvent e) 
	{
		return false;
	}
}
