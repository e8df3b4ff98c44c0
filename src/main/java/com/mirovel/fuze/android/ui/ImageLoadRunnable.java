/*
 * Posted to the main looper by the ImageViewer2 constructor. If a disconnected message is set, it
 * shows that message and hides the image; otherwise it fits any existing bitmap. It then refreshes
 * the view.
 */
package com.mirovel.fuze.android.ui;

import android.view.View;

final class ImageLoadRunnable implements Runnable
{
	final ImageViewer2 owner;

	ImageLoadRunnable(ImageViewer2 owner)
	{
		super();
		this.owner = owner;
	}

	@Override
	public final void run()
	{
		if(owner.disconnectedMessage != null)
		{
			owner.setLabel(owner.disconnectedMessage);
			owner.imageView.setVisibility(View.GONE);
		}
		else if(owner.bitmap != null)
			owner.fitImage(false);

		owner.refreshView();
	}
}
