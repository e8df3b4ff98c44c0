/*
 * Places the volume view near the container's bottom-right corner: detaches it from any parent,
 * pads left by width minus 310 and top by height minus 90, then adds it at 300x80. For example, a
 * 1280x720 container gives padding 970 and 630.
 */
package com.mirovel.fuze.android.ui;

import android.view.ViewGroup;

final class VolumeLayoutRunnable implements Runnable {

  /** The owner. */
  final VolumeControl owner;

  /**
   * @param o_volC o_volC
   */
  VolumeLayoutRunnable(VolumeControl o_volC) {
    this.owner = o_volC;
  }

  /*
   * (non-Javadoc)
   * @see java.lang.Runnable#run()
   */
  @Override
  public final void run() {
    if (owner.volumeView.getParent() != null) {
      ((ViewGroup) owner.volumeView.getParent()).removeView(owner.volumeView);
    }
    int posX = owner.container.getWidth() - 300 - 10;
    this.owner.container.setPadding(posX, this.owner.container.getHeight() - 90, 0, 0);
    this.owner.container.addView(this.owner.volumeView, 300, 80);
  }
}
