/*
 * Timer task that calls poll on the session each time a Timer fires it, on the timer's thread.
 */
package com.mirovel.fuze.android.ui;

import java.util.TimerTask;

/**
 * Executes a poll on the MarkupOverlay
 */
final class PollTimerTask extends TimerTask
{
  final MarkupOverlay session;
  
  PollTimerTask(MarkupOverlay session)
  {
    this.session = session;
  }
  
  @Override
  public final void run()
  {
    session.poll();
  }
}
