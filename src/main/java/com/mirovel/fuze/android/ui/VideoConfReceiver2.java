/*
 * Handles the video-conference broadcasts that LeftPanelController registers for. It first
 * refreshes a hosted video panel. It then enables or disables the video tab from the playback
 * controller's state, and opens the video panel when the intent asks for it.
 */
package com.mirovel.fuze.android.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.mirovel.fuze.android.FuzeMobile;
import com.mirovel.fuze.android.control.ControlHost;

final class VideoConfReceiver2 extends BroadcastReceiver {
  VideoConfReceiver2(final LeftPanelController p)
  {
    panel = p;
  }

  public final void onReceive(final Context context, final Intent intent)
  {
    // refreshState runs only when resumeIfNeeded returns false.
    if ((panel.panel instanceof MibevoPanel) && (!((MibevoPanel) panel.panel).resumeIfNeeded()))
      ((MibevoPanel) panel.panel).refreshState();

    ControlHost playbackController = FuzeMobile.getInstance().getPlaybackController();
    // The extra defaults to false, so a broadcast without it never opens the panel.
    boolean showPanel = intent.getBooleanExtra("show-video-conf", false);
    
    // State 2 enables the tab. Any other state, or no video control, disables it, which through
    // setVideoEnabled may hide the side panel or swap in the list.
    if (playbackController.getVideoControl() != null && playbackController.getVideoControl().getVideoConfState() == 2)
    {
      panel.setVideoEnabled(true);
      if (showPanel)
      {
    	panel.showVideoPanel();
        if (!panel.isShown())
          panel.show2();
      }
    }
    else
      panel.setVideoEnabled(false);
  }

  final LeftPanelController panel;

}
