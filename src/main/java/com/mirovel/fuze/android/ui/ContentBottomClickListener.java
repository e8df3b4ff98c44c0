package com.mirovel.fuze.android.ui;

import android.view.View;

import com.mirovel.fuze.android.FuzeMobile;
import com.mirovel.fuze.android.R;
import com.mirovel.fuze.android.control.ControlHost;

/**
 * Handles clicks on the bottom bar of the content list
 */
final class ContentBottomClickListener implements View.OnClickListener
{
  final ContentListPanel panel;
  
  ContentBottomClickListener(ContentListPanel panel)
  {
    this.panel = panel;
  }
  
  @Override
  public final void onClick(View v)
  {
    ControlHost controlHost = FuzeMobile.getInstance().getPlaybackController();
    // Cancels any upload for the focused item first, when a controller and a focused item exist.
    if (controlHost != null && controlHost.getFocusedItem() != null)
      controlHost.getUploadTracker().cancelUpload(controlHost.getFocusedItem().getId());
    // In a meeting a file chooser opens. Otherwise the popup closes and the active content panel
    // is shown.
    if (FuzeMobile.getInstance().getController().isInMeeting())
      panel.activity.openFileChooser(panel.activity.getString(R.string.TEXT_MEETING_CONTENT));
    else
    {
      panel.activity.clearPopup();
      
      ((ActiveContentPanel)panel.activity.unregisterAttendeesReceiver()).setPanelShown(true);
    }
  }
}
