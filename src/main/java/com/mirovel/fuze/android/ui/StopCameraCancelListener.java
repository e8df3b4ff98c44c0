/*
 * Negative-button listener for the dialog that asks to stop the camera before settings; its click
 * changes nothing.
 */
package com.mirovel.fuze.android.ui;

import android.content.DialogInterface;

final class StopCameraCancelListener implements DialogInterface.OnClickListener {

  final MibevoSettingsListener parent;
  
  StopCameraCancelListener(MibevoSettingsListener parent) {
    this.parent = parent;
  }
  
  @Override
  public final void onClick(DialogInterface dialog, int which) {
  }
}
