/*
 * Deferred content-tab switch, run after the user discards changes: it swaps in the content panel
 * and shows the side panel if it is hidden.
 */
package com.mirovel.fuze.android.ui;

final class ContentActionRunnable implements Runnable {
  ContentActionRunnable(final ContentClickListener panel)
  {
    listener = panel;
  }

  public final void run()
  {
    listener.panel.showContentPanel();
    if (!listener.panel.isShown())
      listener.panel.show2();
  }

  final ContentClickListener listener;

}
