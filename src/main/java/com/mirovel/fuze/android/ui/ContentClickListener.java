/*
 * Content-tab button handler. When the hosted panel reports isShowing, it defers the switch behind
 * the confirm dialog; otherwise it switches at once.
 */
package com.mirovel.fuze.android.ui;

import android.view.View;

final class ContentClickListener implements View.OnClickListener {
  ContentClickListener(final LeftPanelController p)
  {
    panel = p;
  }

  public final void onClick(View arg0)
  {
    // The session flag picks the scheduling warning, and isActive picks its edit wording.
    if (panel.panel.isShowing())
      panel.confirmChanges(new ContentActionRunnable(this), panel.panel.getSession() != null, panel.panel.isActive());
    else
    {
      panel.showContentPanel();
      if (!panel.isShown())
        panel.show2();
    }
  }

  final LeftPanelController panel;
}
