/*
 * Saves the resolutions chosen in VideoSettingsPanel and closes the panel. For each camera it
 * takes the spinner's selected position and looks up the CameraResolution at the same index in the
 * panel's matching list. It writes that width and height to the default shared preferences,
 * commits, and calls onToggle. The indices line up because buildFrontAdapter and buildBackAdapter
 * add each preview size to the adapter and to the list in the same order.
 */
package com.mirovel.fuze.android.ui;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;

import com.mirovel.fuze.android.R;

final class VideoSettingsOkListener implements View.OnClickListener {

  /** The videoSettingsPanel. */
  final VideoSettingsPanel videoSettingsPanel;

  /**
   * @param videoSettingsPanel videoSettingsPanel
   */
  VideoSettingsOkListener(VideoSettingsPanel videoSettingsPanel) {
    this.videoSettingsPanel = videoSettingsPanel;
  }

  /*
   * (non-Javadoc)
   * @see android.view.View.OnClickListener#onClick(android.view.View)
   */
  @Override
  public final void onClick(View v) {

    // save

    SharedPreferences.Editor editor =
        PreferenceManager.getDefaultSharedPreferences(this.videoSettingsPanel.activity).edit();

    // A camera is skipped when its list is null, which happens while the camera was in use when
    // the panel was built, or when its spinner has no selection (a negative position). Its stored
    // values are then left unchanged.
    if (videoSettingsPanel.frontResolutions != null && videoSettingsPanel.frontCameraSpinner != null
        && videoSettingsPanel.frontCameraSpinner.getSelectedItemPosition() >= 0) {
      CameraResolution cameraResolution =
          (CameraResolution) videoSettingsPanel.frontResolutions.get(videoSettingsPanel.frontCameraSpinner
              .getSelectedItemPosition());
      editor.putInt(videoSettingsPanel.activity.getString(R.string.PREF_FRONT_CAMERA_WIDTH_RES),
          cameraResolution.getWidth());
      editor.putInt(videoSettingsPanel.activity.getString(R.string.PREF_FRONT_CAMERA_HEIGHT_RES),
          cameraResolution.getHeight());
    }

    if (videoSettingsPanel.backResolutions != null && videoSettingsPanel.backCameraSpinner != null
        && videoSettingsPanel.backCameraSpinner.getSelectedItemPosition() >= 0) {
      CameraResolution cameraResolution =
          (CameraResolution) videoSettingsPanel.backResolutions.get(videoSettingsPanel.backCameraSpinner
              .getSelectedItemPosition());
      editor.putInt(videoSettingsPanel.activity.getString(R.string.PREF_BACK_CAMERA_WIDTH_RES),
          cameraResolution.getWidth());
      editor.putInt(videoSettingsPanel.activity.getString(R.string.PREF_BACK_CAMERA_HEIGHT_RES),
          cameraResolution.getHeight());
    }

    // commit writes synchronously, so the next VideoSettingsPanel finds these values when it
    // preselects a size; until something is saved, the builders fall back to 320x240.
    editor.commit();

    // hide

    videoSettingsPanel.onToggle(true);

  }
}
