/*
 * Runnable that shows the viewer's error message and hides its image view when an error is set,
 * otherwise calls fitImage(false) when a bitmap is loaded.
 */
package com.mirovel.fuze.android.ui;

final class ImageInitRunnable
  implements Runnable
{
  final ImageViewer viewer;
  
  ImageInitRunnable(ImageViewer paramImageViewer)
  {
    this.viewer = paramImageViewer;
  }
  
  @Override
  public final void run()
  {
    if (this.viewer.errorMessage != null)
    {
      this.viewer.showError(this.viewer.errorMessage);
      this.viewer.imageView.setVisibility(8);
    }
    else if (this.viewer.bitmap != null)
    {
      this.viewer.fitImage(false);
    }
    // Progress is updated whether or not an error or bitmap was present.
    this.viewer.updateProgress();
  }
}
