/*
 * Applies a prebuilt scale-then-translate matrix to the owner's image view and invalidates the
 * view so it redraws; panImage posts it to the main looper.
 */
package com.mirovel.fuze.android.ui;

import android.graphics.Matrix;

final class ImageMatrixUpdater implements Runnable
{
	final ImageViewer2 owner;
	final Matrix matrix;

	ImageMatrixUpdater(ImageViewer2 owner, Matrix matrix)
	{
		super();
		this.owner = owner;
		this.matrix = matrix;
	}

	@Override
	public final void run()
	{
		owner.imageView.setImageMatrix(matrix);
		owner.imageView.invalidate();
	}
}
