package com.mirovel.fuze.android.ui;

import android.view.View;

import com.mirovel.fuze.android.R;

/**
 * This function is to play/pause video.
 * <p>
 * While the own video is active, the camera is started or stopped; the
 * preview state is then toggled.
 */
final class VideoPauseListener implements View.OnClickListener {
  
  /** The video panel. */
  final MibevoPanel panel;
  
  /**
   * Instantiates a new video pause listener.
   *
   * @param panel the panel
   */
  VideoPauseListener(MibevoPanel panel) {
    this.panel = panel;
  }
  
  @Override
  public final void onClick(View view) {
    // The button is disabled while the click is handled and always enabled again at the end,
    // whatever the state.
    this.panel.startPauseButton.setClickable(false);
    this.panel.startPauseButton.setEnabled(false);
    // The camera is wanted on exactly when it was off, and that is set before the start or stop
    // is asked for, since the start's answer reads it. Outside video state 2 the camera is
    // untouched and only the preview mute is updated.
    this.panel.conference.setCameraEnabled(!this.panel.conference.hasVideo());
    if (this.panel.conference.getVideoState() == 2) {
      if (this.panel.conference.hasVideo()) {
        this.panel.startCamera();
        this.panel.startPauseButton.setBackgroundResource(R.drawable.pause_video_button_selector);
      }
      
      else {
          this.panel.startPauseButton.setBackgroundResource(R.drawable.start_video_button_selector);
          this.panel.stopCamera();
      }
    }
    this.panel.startPauseButton.setEnabled(true);
    this.panel.startPauseButton.setClickable(true);
  }

}
