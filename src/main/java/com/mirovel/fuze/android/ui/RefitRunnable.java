/*
 * Posted from onPause. Unless the viewer is loading, it resets the fit mode to -1 and redisplays
 * centred; it then refreshes any markup view.
 */
package com.mirovel.fuze.android.ui;

final class RefitRunnable implements Runnable 
{
	final ImageViewer viewer;

	RefitRunnable(ImageViewer viewer)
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
