/*
 * Closes VideoSettingsPanel through its onToggle when cancel is clicked. Unlike
 * VideoSettingsOkListener, it writes no preferences, so the saved camera resolutions stay
 * unchanged.
 */
package com.mirovel.fuze.android.ui;

import android.view.View;

final class VideoSettingsCancelListener implements View.OnClickListener {

  /** The videoSettingsPanel. */
  final VideoSettingsPanel videoSettingsPanel;

  /**
   * @param videoSettingsPanel videoSettingsPanel
   */
  VideoSettingsCancelListener(VideoSettingsPanel videoSettingsPanel) {
    this.videoSettingsPanel = videoSettingsPanel;
  }

  /*
   * (non-Javadoc)
   * @see android.view.View.OnClickListener#onClick(android.view.View)
   */
  @Override
  public final void onClick(View v) {
    // hide

    videoSettingsPanel.onToggle(true);

  }
}
