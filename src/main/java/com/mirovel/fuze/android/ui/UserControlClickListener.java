/*
 * On click, clears loading, hides the button, resets the pan translation to zero and reruns
 * refreshView, which would otherwise return early while loading is set.
 */
package com.mirovel.fuze.android.ui;

import android.view.View;

final class UserControlClickListener implements View.OnClickListener 
{
	final ImageViewer viewer;

	UserControlClickListener(ImageViewer viewer)
	{
		this.viewer = viewer;
	}

	@Override
	public final void onClick(View v)
	{
		this.viewer.loading = false;
		this.viewer.userControlButton.setVisibility(View.GONE);

		this.viewer.translateX = 0;
		this.viewer.translateY = 0;

		this.viewer.refreshView();
	}
}
