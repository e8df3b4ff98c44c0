/*
 * Replays a list of GeoPoints on a background thread. It first makes the laser image visible
 * through the UI thread, then sleeps between points by each timestamp delta and posts a
 * PlaybackStepTask per point, stopping once the activity is paused.
 */
package com.mirovel.fuze.android.ui;

import java.util.Vector;

import com.mirovel.fuze.android.markup.GeoPoint;

/**
 * Plays back a timed sequence of points
 */
final class MarkupPlaybackTask implements Runnable
{
  final MarkupOverlay session;
  private Vector items;
  
  /**
   * Constructs the task
   * @param session The MarkupOverlay 
   */
  public MarkupPlaybackTask(MarkupOverlay session, Vector items)
  {
    this.session = session;
    this.items = items;
  }
  
  @Override
  public final void run()
  {
    if (!session.activity.paused)
    {
      session.activity.runOnUiThread(new ShowPlaybackViewTask(this));
      
      long currentTimestamp = 0;
      for (int i = 0; i < items.size(); i++)
      {
        GeoPoint geo = (GeoPoint)items.elementAt(i);
        
        try
        {
          // Timestamps count from the start of playback, so points at 0, 200 and 500 sleep 0, 200
          // and 300 ms.
          Thread.sleep(geo.getTimestamp() - currentTimestamp);
        }
        catch (Exception e)
        {
          e.printStackTrace();
        }
        
        currentTimestamp = geo.getTimestamp();
        if (session.activity.paused)
          break;
        session.activity.runOnUiThread(new PlaybackStepTask(this, geo));
      }
    }
  }
}
