/*
 * Refreshes the chat button of the held active content panel each time the dialog this listener is
 * attached to is dismissed.
 */
package com.mirovel.fuze.android.ui;

import android.content.DialogInterface;

final class ActivePanelDismissListener implements DialogInterface.OnDismissListener
{
   final ActiveContentPanel activeContentPanel;
   
   ActivePanelDismissListener(ActiveContentPanel panel)
   {
      activeContentPanel = panel;
   }
   
   @Override
   public final void onDismiss(DialogInterface dialog)
   {
      activeContentPanel.updateChatButton();
   }
}
