/*
 * Deferred meetings-tab switch, run after the discard dialog: it shows the meetings list and
 * reveals the side panel if it is hidden.
 */
package com.mirovel.fuze.android.ui;

final class MeetingsActionRunnable implements Runnable {
  MeetingsActionRunnable(final MeetingsClickListener panel)
  {
    listener = panel;
  }

  public final void run()
  {
    listener.panel.showMeetings(false);

    if (!listener.panel.isShown())
      listener.panel.show2();
  }

  final MeetingsClickListener listener;
}
