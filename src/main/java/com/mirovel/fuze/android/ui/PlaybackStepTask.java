/*
 * Posted to the UI thread by MarkupPlaybackTask once per point; moves the session's marker to that
 * point's latitude and longitude.
 */
package com.mirovel.fuze.android.ui;

import com.mirovel.fuze.android.markup.GeoPoint;

/**
 * Executes a playback step task
 */
final class PlaybackStepTask implements Runnable
{
  final MarkupPlaybackTask playback;
  final GeoPoint step;
  
  PlaybackStepTask(MarkupPlaybackTask playback, GeoPoint step)
  {
    this.playback = playback;
    this.step = step;
  }
  
  @Override
  public final void run()
  {
    playback.session.showPoint(step.getLatitude(), step.getLongitude());
  }
}
