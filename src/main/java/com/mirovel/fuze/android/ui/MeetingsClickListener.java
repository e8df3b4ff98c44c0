/*
 * Meetings-tab button handler. It defers the switch behind confirmChanges while the hosted panel
 * reports isShowing, and switches at once otherwise.
 */
package com.mirovel.fuze.android.ui;

import android.view.View;

final class MeetingsClickListener implements View.OnClickListener {
  MeetingsClickListener(final LeftPanelController g)
  {
    panel = g;
  }

  public final void onClick(View v)
  {
    // The session flag chooses the scheduling warning and isActive its edit wording.
    if (panel.panel.isShowing())
      panel.confirmChanges(new MeetingsActionRunnable(this), panel.panel.getSession() != null, panel.panel.isActive());
    else
    {
      panel.showMeetings(false);
      if (!panel.isShown())
        panel.show2();
    }
  }

  final LeftPanelController panel;
}
