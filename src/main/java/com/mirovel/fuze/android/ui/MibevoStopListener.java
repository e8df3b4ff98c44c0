package com.mirovel.fuze.android.ui;

import android.view.View;

import com.mirovel.fuze.android.R;

/**
 *  This function stops a video session.
 *
 */
final class MibevoStopListener implements View.OnClickListener {

  /** The panel container for the stop listener. */
  final MibevoPanel panel;
  
  /**
   * Instantiates a new mibevo stop listener.
   *
   * @param panel The container containing the listener action
   */
  MibevoStopListener(MibevoPanel panel) {
    this.panel = panel;
  }
  
  /**
   * Stop the video session.
   */
  @Override
  public final void onClick(View v) {
    // The preview stops and the icon resets to start only in video state 2. refreshState then runs
    // in every state.
    if (this.panel.conference.getVideoState() == 2) {
      this.panel.stopPreview();
      this.panel.startPauseButton.setBackgroundResource(R.drawable.start_video_button_selector);
    }
    this.panel.refreshState();
  }
}
