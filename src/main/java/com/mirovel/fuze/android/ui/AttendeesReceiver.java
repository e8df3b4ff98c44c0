/*
 * On each received broadcast, clears the viewer's pan translation and redraws it, but only while
 * zooming is not allowed.
 */
package com.mirovel.fuze.android.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class AttendeesReceiver extends BroadcastReceiver 
{
	final ImageViewer viewer;

	AttendeesReceiver(ImageViewer viewer)
	{
		this.viewer = viewer;
	}

	@Override
	public final void onReceive(Context context, Intent intent) 
	{
		if (!ImageViewer.isZoomAllowed())
		{
			this.viewer.translateX = 0;
			this.viewer.translateY = 0;

			this.viewer.refreshView();
		}
	}
}
