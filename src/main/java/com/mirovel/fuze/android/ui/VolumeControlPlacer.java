/*
 * Runnable that moves the control's volume view into its container and sets the container's
 * padding so the view sits near the bottom-right corner.
 */
package com.mirovel.fuze.android.ui;

import android.view.ViewGroup;

final class VolumeControlPlacer implements Runnable
{
	final VolumeControl control;

	VolumeControlPlacer(VolumeControl control)
	{
		this.control = control;
	}

	@Override
	public final void run()
	{
		// Make sure this is removed from any previous view
		if (control.volumeView.getParent() != null)
		{
			((ViewGroup)control.volumeView.getParent()).removeView(control.volumeView);
		}

		// The 300x80 view ends 10 pixels from the right and bottom edges; a 1280x720 container
		// gives padding 970,630.
		int x = control.container.getWidth() - 310;
		int y = control.container.getHeight() - 90;
		control.container.setPadding(x, y, 0, 0);
		control.container.addView(control.volumeView, 300, 80);
	}
}
