/*
 * Click listener that clears the user-panned flag, hides the control button, zeroes both pan
 * offsets and then calls reset on the viewer.
 */
package com.mirovel.fuze.android.ui;

import android.view.View;

final class ResetClickListener
  implements View.OnClickListener
{
  final ImageViewer viewer;
  
  ResetClickListener(ImageViewer paramImageViewer)
  {
    this.viewer = paramImageViewer;
  }
  
  @Override
  public final void onClick(View paramView)
  {
    this.viewer.userPanned = false;
    this.viewer.controlButton.setVisibility(8);
    this.viewer.offsetX = 0.0F;
    this.viewer.offsetY = 0.0F;
    // The offsets are cleared before reset runs.
    this.viewer.reset();
  }
}
