/*
 * Handles media-session broadcasts that match both the session's meeting id and its control's
 * source id. When the processing flag is set, the processing indicator is shown through the static
 * MarkupOverlay.showProcessing; otherwise the session refreshes.
 */
package com.mirovel.fuze.android.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Listens for meeting media session update broadcast
 */
final class MeetingMediaReceiver extends BroadcastReceiver
{
  final MarkupOverlay session;
  
  /**
   * Constructs the media receiver
   * @param session The MarkupOverlay
   */
  MeetingMediaReceiver(MarkupOverlay session)
  {
    this.session = session;
  }
  
  @Override
  public final void onReceive(Context context, Intent intent)
  {
    String meetingId = intent.getStringExtra("meeting-id");
    String mediaId = intent.getStringExtra("com.mirovel.fuze.android.mediaId");
    
    // control is checked for null first because getSource is called on it.
    if (session.control != null && session.meeting.getId().equals(meetingId) && 
      session.control.getSource().getId().equals(mediaId))
    {
      boolean processing = intent.getBooleanExtra("com.mirovel.fuze.android.mediaProcessing", false);
      if (processing)
      {
        intent.getStringExtra("message");
        MarkupOverlay.showProcessing();
      }
      else
        session.refresh();
    }
  }
}
