/*
 * Dismisses the alert dialog on a button press, leaving the edit screen and its pending meeting
 * changes as they were.
 */
package com.mirovel.fuze.android.ui;

import android.content.DialogInterface;

final class ConflictAlertListener implements DialogInterface.OnClickListener
{
   final MeetingEditScreen meetingEditScreen;
   
   ConflictAlertListener(MeetingEditScreen screen)
   {
      meetingEditScreen = screen;
   }
   
   @Override
   public final void onClick(DialogInterface dialog, int which)
   {
      dialog.dismiss();
   }
}
