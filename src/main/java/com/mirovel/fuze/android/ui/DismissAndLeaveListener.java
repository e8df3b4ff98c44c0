package com.mirovel.fuze.android.ui;

import android.app.Dialog;
import android.view.View;

import com.mirovel.fuze.android.FuzeMobile;

/**
 * An on click listener that locks the playback controller, cancels the
 * dialog and then leaves the given host.
 */
final class DismissAndLeaveListener implements View.OnClickListener {
  
  /** The panel that showed the dialog. */
  final ActiveContentPanel activity;
  
  /** Reference to the dialog that needs dismissed. */
  final Dialog dialog;
  
  /** The ID of the host to leave. */
  final String hostName;
  
  /**
   * Instantiates a new dismiss and leave listener.
   *
   * @param activity the panel that showed the dialog
   * @param dialog the dialog that needs dismissed
   * @param hostName stores the ID of the host to be passed in the leave action
   */
  DismissAndLeaveListener(ActiveContentPanel activity, Dialog dialog, String hostName) {
    this.activity = activity;
    this.dialog = dialog;
    this.hostName = hostName;
  }
  
  @Override
  public final void onClick(View v) {
    // There is no null check here, so a playback controller must exist when this fires. The order
    // is: lock it, cancel the dialog, then leave the host.
    FuzeMobile.getInstance().getPlaybackController().lock();
    dialog.cancel();
    ActiveContentPanel.onHostLeft(activity, hostName);
  }
}
