/*
 * Runnable that applies a given Matrix to the viewer's image view and invalidates the view so it
 * is redrawn with that matrix.
 */
package com.mirovel.fuze.android.ui;

import android.graphics.Matrix;

final class MatrixUpdateRunnable
  implements Runnable
{
  final ImageViewer viewer;
  final Matrix matrix;
  
  MatrixUpdateRunnable(ImageViewer paramImageViewer, Matrix paramMatrix)
  {
    this.viewer = paramImageViewer;
    this.matrix = paramMatrix;
  }
  
  @Override
  public final void run()
  {
    this.viewer.imageView.setImageMatrix(this.matrix);
    this.viewer.imageView.invalidate();
  }
}
