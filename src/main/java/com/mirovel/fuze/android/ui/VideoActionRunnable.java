/*
 * Deferred video-tab switch, run after the discard dialog: it clears the hosted panel, opens the
 * video panel and reveals the side panel if it is hidden.
 */
package com.mirovel.fuze.android.ui;

final class VideoActionRunnable implements Runnable {
  VideoActionRunnable(final VideoClickListener panel)
  {
    listener = panel;
  }

  public final void run()
  {
    listener.panel.clearPanel();
    listener.panel.showVideoPanel();
    if (!listener.panel.isShown())
      listener.panel.show2();
  }

  final VideoClickListener listener;
}
