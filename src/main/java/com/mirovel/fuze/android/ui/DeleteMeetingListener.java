package com.mirovel.fuze.android.ui;

import android.content.DialogInterface;

import com.mirovel.fuze.android.FuzeMobile;
import com.mirovel.fuze.android.control.ControlHost;
import com.mirovel.fuze.android.markup.Meeting;

final class DeleteMeetingListener implements DialogInterface.OnClickListener {
  DeleteMeetingListener(final LeftPanelController c, final Meeting t, final boolean b)
  {
    controller = c;
    meeting = t;
    refreshAfter = b;
  }

  public final void onClick(DialogInterface dialog, int which)
  {
    ControlHost playbackController = FuzeMobile.getInstance().getPlaybackController();
    // Notification is set to None when presence info is enabled and to All otherwise, before the
    // meeting is removed.
    if (playbackController != null && playbackController.getPresenceInfo() != null && playbackController.getPresenceInfo().isEnabled())
      meeting.setNotification("None");
    else
      meeting.setNotification("All");
    // Carries confirmDeleteMeeting's forced flag; when it is true, the meetings list is reloaded
    // before the delete is sent, so the list is listening for the answer.
    if (refreshAfter)
      controller.showMeetings(false);
    if (playbackController != null)
      playbackController.removeSelected(meeting);
  }

  final boolean refreshAfter;

  final Meeting meeting;

  final LeftPanelController controller;

}
