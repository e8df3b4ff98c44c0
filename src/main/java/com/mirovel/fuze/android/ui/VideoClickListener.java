/*
 * Video-tab button handler. It defers the switch behind confirmChanges while the hosted panel
 * reports isShowing, and opens the video panel at once otherwise.
 */
package com.mirovel.fuze.android.ui;

import android.view.View;

final class VideoClickListener implements View.OnClickListener {
  VideoClickListener(final LeftPanelController p)
  {
    panel = p;
  }

  public final void onClick(View arg0)
  {
    if (panel.panel.isShowing())
      panel.confirmChanges(new VideoActionRunnable(this), panel.panel.getSession() != null, panel.panel.isActive());
    else
    {
      panel.showVideoPanel();
      if (!panel.isShown())
        panel.show2();
    }
  }

  final LeftPanelController panel;
}
