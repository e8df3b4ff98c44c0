/*
 * Discard-button handler for confirmChanges: it runs the deferred panel switch that a tab listener
 * handed in.
 */
package com.mirovel.fuze.android.ui;

import android.content.DialogInterface;

final class ConfirmRunnableListener implements DialogInterface.OnClickListener {
  ConfirmRunnableListener(final LeftPanelController c, final Runnable r)
  {
    controller = c;
    action = r;
  }

  public final void onClick(DialogInterface dialog, int which)
  {
    // With a null action the button only closes the dialog.
    if (action != null)
      action.run();
  }

  final Runnable action;

  final LeftPanelController controller;
}
