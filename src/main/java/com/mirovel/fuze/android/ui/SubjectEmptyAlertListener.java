/*
 * Closes the empty-subject alert when its button is pressed; the edit screen stays open with its
 * unsaved copy.
 */
package com.mirovel.fuze.android.ui;

import android.content.DialogInterface;

final class SubjectEmptyAlertListener implements DialogInterface.OnClickListener
{
   final MeetingEditScreen meetingEditScreen;
   
   SubjectEmptyAlertListener(MeetingEditScreen screen)
   {
      meetingEditScreen = screen;
   }
   
   @Override
   public final void onClick(DialogInterface dialog, int which)
   {
      dialog.dismiss();
   }
}
