/*
 * Posted to the UI thread when playback starts, and makes the session's laser image visible before
 * any point step runs.
 */
package com.mirovel.fuze.android.ui;

import android.view.View;

/**
 * Executes the show playback view task
 */
final class ShowPlaybackViewTask implements Runnable
{
  final MarkupPlaybackTask playback;
  
  ShowPlaybackViewTask(MarkupPlaybackTask playback)
  {
    this.playback = playback;
  }
  
  @Override
  public final void run()
  {
    playback.session.laserImage.setVisibility(View.VISIBLE);
  }
}
