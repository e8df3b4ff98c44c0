/*
 * Handles taps on the list layout's start button by asking the panel's controller for the single
 * participant panel, passing null.
 */
package com.mirovel.fuze.android.ui;

import android.view.View;

final class MeetingsStartClickListener implements View.OnClickListener
{
   final MeetingsPanel panel;
   MeetingsStartClickListener( MeetingsPanel panel )
   {
      this.panel = panel;
   }

   @Override
   public void onClick( View v )
   {
      panel.controller.showSingleParticipantPanel( null );
   }
}
