/*
 * Runnable that calls fitImage(true) unless the user has panned, then refreshes the markup view if
 * the viewer has one.
 */
package com.mirovel.fuze.android.ui;

final class ImageShowRunnable
  implements Runnable
{
  final ImageViewer viewer;
  
  ImageShowRunnable(ImageViewer paramImageViewer)
  {
    this.viewer = paramImageViewer;
  }
  
  @Override
  public final void run()
  {
    if (!this.viewer.userPanned) {
      this.viewer.fitImage(true);
    }
    if (this.viewer.markupView != null) {
      this.viewer.markupView.refresh();
    }
  }
}
