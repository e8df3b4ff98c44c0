/*
 * Closes the alert dialog when any of its buttons is pressed, leaving the subject screen it was
 * built with and its state unchanged.
 */
package com.mirovel.fuze.android.ui;

import android.content.DialogInterface;

final class AddSubjectAlertListener implements DialogInterface.OnClickListener
{
   final MeetingSubjectScreen meetingSubjectScreen;
   
   AddSubjectAlertListener(MeetingSubjectScreen screen)
   {
      meetingSubjectScreen = screen;
   }
   
   @Override
   public final void onClick(DialogInterface dialog, int which)
   {
      dialog.dismiss();
   }
}
