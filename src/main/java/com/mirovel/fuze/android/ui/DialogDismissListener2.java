package com.mirovel.fuze.android.ui;

import android.content.DialogInterface;

/**
 * Forwards a dialog's dismissal to the panel's onDismissed.
 */
final class DialogDismissListener2 implements DialogInterface.OnDismissListener {
  final ActiveContentPanel panel;

  DialogDismissListener2(ActiveContentPanel activePanel) {
      this.panel = activePanel;
  }

  @Override
  public final void onDismiss(DialogInterface dialog) {
      this.panel.onDismissed();
  }
}
