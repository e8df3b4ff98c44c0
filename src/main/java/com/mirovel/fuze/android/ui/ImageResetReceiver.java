/*
 * Handles the attendees broadcast that ImageViewer2 registers. When panning is not allowed, it
 * clears the pan offsets and reloads the image; otherwise it ignores the broadcast.
 */
package com.mirovel.fuze.android.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class ImageResetReceiver extends BroadcastReceiver
{
	final ImageViewer2 owner;

	ImageResetReceiver(ImageViewer2 owner)
	{
		super();
		this.owner = owner;
	}

	@Override
	public final void onReceive(Context context, Intent intent)
	{
		if(!ImageViewer2.isPannable())
		{
			owner.translateX = owner.translateY = 0;
			owner.loadImage();
		}
	}
}
