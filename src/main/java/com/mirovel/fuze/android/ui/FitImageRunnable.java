/*
 * Runs on the main looper after the viewer is constructed. It shows the disconnect message and
 * hides the image, or lays out a loaded bitmap, then refreshes the display.
 */
package com.mirovel.fuze.android.ui;

import android.view.View;

final class FitImageRunnable implements Runnable 
{
	final ImageViewer viewer;

	FitImageRunnable(ImageViewer viewer)
	{
		this.viewer = viewer;
	}

	@Override
	public final void run()
	{
		if (this.viewer.disconnectedMessage != null)
		{
			this.viewer.showMessage(this.viewer.disconnectedMessage);
			this.viewer.imageView.setVisibility(View.GONE);
		}
		else if (this.viewer.bitmap != null)
		{
			this.viewer.displayImage(false, false);
		}
		
		this.viewer.refreshDisplay();
	}
}
