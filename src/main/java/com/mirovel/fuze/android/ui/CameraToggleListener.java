package com.mirovel.fuze.android.ui;

import android.view.View;

final class CameraToggleListener implements View.OnClickListener {
  
  final MibevoPanel panel;
  
  CameraToggleListener(MibevoPanel panel) {
    this.panel = panel;
  }
  
  @Override
  public final void onClick(View v) {
    // The button is disabled during the toggle and re-enabled afterwards. An open MibevoPopover
    // gets its icon updated too.
    this.panel.cameraButton.setClickable(false);
    this.panel.cameraButton.setEnabled(false);
    if (this.panel.conference.getVideoState() == 2) {
      // Only in video state 2 is self view set to the opposite of isRecording.
      this.panel.conference.setSelfView(!this.panel.conference.isRecording());
    }
    this.panel.updateCameraIcon();
    this.panel.cameraButton.setEnabled(true);
    this.panel.cameraButton.setClickable(true);
    
    // Update camera icon if popover video is opened
    if (this.panel.activity.popupView instanceof MibevoPopover) {
      if (this.panel.activity.popupView.isActive()) {
        ((MibevoPopover)this.panel.activity.popupView).updateCameraIcon();
      }
    }
  }
}
