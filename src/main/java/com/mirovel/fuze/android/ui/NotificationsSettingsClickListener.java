/*
 * Handles taps on the notifications settings button by switching the left panel back to the
 * meetings panel through the controller.
 */
package com.mirovel.fuze.android.ui;

import android.view.View;

final class NotificationsSettingsClickListener implements View.OnClickListener
{
   final NotificationsPanel panel;
   NotificationsSettingsClickListener( NotificationsPanel panel )
   {
      this.panel = panel;
   }

   @Override
   public void onClick( View v )
   {
      panel.controller.showMeetingsPanel();
   }
}
