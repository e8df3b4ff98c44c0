/*
 * Dismisses the error alert that ProgressRunnable shows after a failed login; a click on the OK
 * button only closes the dialog, and the stored ProgressRunnable is never read.
 */
package com.mirovel.fuze.android.ui;

import android.content.DialogInterface;

final class ErrorDialogListener implements DialogInterface.OnClickListener {

  /** The runnable. */
  final ProgressRunnable owner;

  /**
   * @param pr pr
   */
  ErrorDialogListener(ProgressRunnable pr) {
    this.owner = pr;
  }

  /*
   * (non-Javadoc)
   * @see android.content.DialogInterface.OnClickListener#onClick(android.content.DialogInterface, int)
   */
  @Override
  public final void onClick(DialogInterface dialog, int which) {

    dialog.dismiss();
  }
}
