/*
 * Refits and recentres the image at its current scale unless a load is in progress, then refreshes
 * any markup view; ImageViewer2.start posts it.
 */
package com.mirovel.fuze.android.ui;

final class ImageRedrawRunnable implements Runnable
{
	final ImageViewer2 owner;

	ImageRedrawRunnable(ImageViewer2 owner)
	{
		super();
		this.owner = owner;
	}

	@Override
	public final void run()
	{
		if(!owner.loading)
		{
			owner.fitImage(true);
		}
		
		if(owner.markupView != null)
		{
			owner.markupView.refresh();
		}
	}
}
