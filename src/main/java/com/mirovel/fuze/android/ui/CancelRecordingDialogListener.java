/*
 * Cancel-button handler of the delete-recording dialog from confirmDeleteRecording. It only
 * dismisses the dialog and leaves the recording untouched.
 */
package com.mirovel.fuze.android.ui;

import android.content.DialogInterface;

final class CancelRecordingDialogListener implements DialogInterface.OnClickListener {
  CancelRecordingDialogListener(final LeftPanelController p)
  {
    panel = p;
  }

  public final void onClick(DialogInterface dialog, int which)
  {
    dialog.dismiss();
  }

  final LeftPanelController panel;
}
