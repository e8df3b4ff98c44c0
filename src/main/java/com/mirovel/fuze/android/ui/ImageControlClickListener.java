/*
 * Handles a click on the user-control button by hiding it, clearing both pan offsets and reloading
 * the image.
 */
package com.mirovel.fuze.android.ui;

import android.view.View;

final class ImageControlClickListener implements View.OnClickListener
{
	final ImageViewer2 owner;

	ImageControlClickListener(ImageViewer2 owner)
	{
		super();
		this.owner = owner;
	}

	@Override
	public final void onClick(View v)
	{
		// Cleared first because loadImage returns at once while loading is true.
		owner.loading = false;
		owner.userControlButton.setVisibility(View.GONE);
		owner.translateX = owner.translateY = 0;
		owner.loadImage();
	}
}
