/*
 * When the attached dialog is dismissed, asks the host ActiveContentPanel to refresh its floating
 * control.
 */
package com.mirovel.fuze.android.ui;

import android.content.DialogInterface;

/**
 * Listens for dismissal of a dialog
 */
final class PanelDismissListener implements DialogInterface.OnDismissListener
{
  final ActiveContentPanel host;
  
  PanelDismissListener(ActiveContentPanel host)
  {
    this.host = host;
  }
  
  @Override
  public final void onDismiss(DialogInterface dialog)
  {
    host.refreshFloatingControl();
  }
}
