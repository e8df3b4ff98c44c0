/*
 * Handles taps on the start button in the empty-meetings layout by asking the panel's controller
 * for the single participant panel, passing null.
 */
package com.mirovel.fuze.android.ui;

import android.view.View;

final class EmptyMeetingsStartClickListener implements View.OnClickListener
{
   final MeetingsPanel panel;
   EmptyMeetingsStartClickListener( MeetingsPanel panel )
   {
      this.panel = panel;
   }

   @Override
   public void onClick( View v )
   {
      panel.controller.showSingleParticipantPanel( null );
   }
}
