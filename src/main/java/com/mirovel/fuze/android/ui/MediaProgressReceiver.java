/*
 * Updates the session's progress bar from download-progress broadcasts for the session's current
 * media source. It triggers refreshMedia when the download ends, or mid-download when the control
 * has no media id yet and the container is on screen.
 */
package com.mirovel.fuze.android.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Listens for media download progress update
 */
final class MediaProgressReceiver extends BroadcastReceiver
{
  final MarkupOverlay session;
  
  /**
   * Constructs the receiver
   */
  MediaProgressReceiver(MarkupOverlay session)
  {
    this.session = session;
  }
  
  @Override
  public final void onReceive(Context context, Intent intent)
  {
    String mediaId = intent.getStringExtra("com.mirovel.fuze.android.mediaId");
    
    if (session.control != null && session.control.getSource().getId().equals(mediaId))
    {
      int progress = intent.getIntExtra("com.mirovel.fuze.android.mediaDownloadProgress", 0);
      if (session.mediaProgress != null)
      {
        session.mediaProgress.setProgress(progress);
        // Both -1 and 100 refresh the media; a missing progress extra reads as 0 and takes the
        // mid-download branch.
        if (progress == -1 || progress == 100)
          session.refreshMedia();
        else
        {
          if (session.control.getMediaId() == null && session.container != null &&
            session.container.isShown())
            session.refreshMedia();
        }      
      }
    }
  }
}
