/*
 * Applies a prepared scale-and-translate matrix to the viewer's image view and invalidates the
 * view; panBy posts it to the main looper.
 */
package com.mirovel.fuze.android.ui;

import android.graphics.Matrix;

final class SetMatrixRunnable implements Runnable 
{
	final ImageViewer viewer;
	final Matrix matrix;

	SetMatrixRunnable(ImageViewer viewer, Matrix matrix)
	{
		this.viewer = viewer;
		this.matrix = matrix;
	}

	@Override
	public final void run()
	{
		this.viewer.imageView.setImageMatrix(this.matrix);
		this.viewer.imageView.invalidate();
	}
}
