/*
 * Cancel-button handler of the delete-meeting dialog from confirmDeleteMeeting. It only dismisses
 * the dialog, so no delete request is sent.
 */
package com.mirovel.fuze.android.ui;

import android.content.DialogInterface;

final class CancelDeleteListener implements DialogInterface.OnClickListener {
  CancelDeleteListener(final LeftPanelController c)
  {
    controller = c;
  }

  public final void onClick(DialogInterface dialog, int which)
  {
    dialog.dismiss();
  }

  final LeftPanelController controller;
}
