/*
 * Closes the missing-time alert on a button press, returning to the edit screen with its working
 * meeting as it was.
 */
package com.mirovel.fuze.android.ui;

import android.content.DialogInterface;

final class TimeEmptyAlertListener implements DialogInterface.OnClickListener
{
   final MeetingEditScreen meetingEditScreen;
   
   TimeEmptyAlertListener(MeetingEditScreen screen)
   {
      meetingEditScreen = screen;
   }
   
   @Override
   public final void onClick(DialogInterface dialog, int which)
   {
      dialog.dismiss();
   }
}
