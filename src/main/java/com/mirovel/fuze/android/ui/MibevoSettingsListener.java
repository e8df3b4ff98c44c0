package com.mirovel.fuze.android.ui;

import android.app.AlertDialog;
import android.view.View;

import com.mirovel.fuze.android.R;

/**
 *  Opens the settings from the video panel, first asking the user to stop
 *  the camera while the own video is running.
 */
final class MibevoSettingsListener implements View.OnClickListener {
  
  /** The panel where the settings panel will optionally be toggled. */
  final MibevoPanel panel;
  
  /**
   * Instantiates a new video settings listener.
   *
   * @param panel The panel containing the settings listener
   */
  MibevoSettingsListener(MibevoPanel panel) {
    this.panel = panel;
  }
  
  /**
   * Restore the panel if it is maximized. If the own video is running, show
   * a dialog asking the user to stop the camera; otherwise show the settings.
   */
  @Override
  public final void onClick(View view) {
    // The panel is restored first, so the dialog or settings always appear with the panel at side
    // size.
    if (this.panel.maximized) {
      this.panel.toggleMaximize();
    }
    // While the own video runs in state 2, settings open only through the dialog's OK button.
    // Cancel leaves everything as it is.
    if (this.panel.conference.hasVideo() && this.panel.conference.getVideoState() == 2) {
      AlertDialog.Builder stopCamera = new AlertDialog.Builder(this.panel.activity);
      stopCamera.setMessage(this.panel.activity.getString(R.string.TEXT_YOU_NEED_FIRST_STOP_CAMERA));
      stopCamera.setPositiveButton(this.panel.activity.getString(R.string.TEXT_OK), new StopCameraConfirmListener(this));
      stopCamera.setNegativeButton(this.panel.activity.getString(R.string.TEXT_CANCEL), new StopCameraCancelListener(this));
      AlertDialog dialog = stopCamera.create();
      dialog.show();
    }
    else {
      this.panel.activity.showLeftPanel();
    }
  }


}
