/*
 * Unless the viewer is loading, resets the remembered fit mode to -1 and redisplays the image
 * centred, then refreshes any markup view.
 */
package com.mirovel.fuze.android.ui;

final class RedrawRunnable implements Runnable 
{
	final ImageViewer viewer;

	RedrawRunnable(ImageViewer viewer)
	{
		this.viewer = viewer;
	}

	@Override
	public final void run()
	{
		if (!this.viewer.loading)
		{
			this.viewer.rotation = -1;
			this.viewer.displayImage(false, true);
		}

		if (this.viewer.markupView != null)
		{
			this.viewer.markupView.refresh();
		}
	}
}
