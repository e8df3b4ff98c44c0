package com.mirovel.fuze.android.ui;

import android.content.DialogInterface;

/**
 * Forwards a dialog's dismissal to the panel, which refreshes its chat button (the chat dialog clears the unread count).
 */
final class DialogDismissListener2 implements DialogInterface.OnDismissListener {
  final ActiveContentPanel panel;

  DialogDismissListener2(ActiveContentPanel activePanel) {
      this.panel = activePanel;
  }

  @Override
  public final void onDismiss(DialogInterface dialog) {
      this.panel.refreshChatButton();
  }
}
