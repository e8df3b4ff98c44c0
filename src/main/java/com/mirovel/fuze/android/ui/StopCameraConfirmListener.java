package com.mirovel.fuze.android.ui;

import android.content.DialogInterface;

/**
 * Positive button listener of the dialog asking the user to stop the camera
 * before opening the settings.
 * <p>
 * Stops the camera, toggles the preview state and then shows the settings.
 */
final class StopCameraConfirmListener implements DialogInterface.OnClickListener {

  /** The settings listener that showed the dialog. */
  final MibevoSettingsListener parent;
  
  /**
   * Instantiates a new stop camera confirm listener.
   *
   * @param parent the parent object; the settings listener for the panel
   */
  StopCameraConfirmListener(MibevoSettingsListener parent) {
    this.parent = parent;
  }
  
  @Override
  public final void onClick(DialogInterface dialog, int which) {
    // The state is checked again when OK is clicked. In any other state OK does nothing and the
    // settings stay closed.
    if (this.parent.panel.conference.getVideoState() == 2) {
      this.parent.panel.stopCamera();
      // After the camera stops, the preview is muted exactly when the conference has no video.
      this.parent.panel.conference.setCameraEnabled(!this.parent.panel.conference.hasVideo());
      this.parent.panel.activity.showLeftPanel();
    }
  }
}
