/*
 * Copies the toll-free toggle state into the edit screen's working meeting and marks the screen
 * changed, which relabels its back button as Cancel.
 */
package com.mirovel.fuze.android.ui;

import android.widget.CompoundButton;

final class TollFreeToggleListener implements CompoundButton.OnCheckedChangeListener
{
   final MeetingEditScreen meetingEditScreen;
   
   TollFreeToggleListener(MeetingEditScreen screen)
   {
      meetingEditScreen = screen;
   }
   
   @Override
   public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
   {
      meetingEditScreen.attendeesChanged = true;
      meetingEditScreen.updateCancelLabel();
      meetingEditScreen.meeting.setTollFree(meetingEditScreen.tollFreeToggle.isChecked());
   }
}
