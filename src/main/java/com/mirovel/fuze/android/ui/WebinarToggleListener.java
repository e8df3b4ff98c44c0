/*
 * Stores the webinar toggle in the edit screen's working meeting as mode 1 when checked and 0 when
 * not, after marking the screen changed so back reads Cancel.
 */
package com.mirovel.fuze.android.ui;

import android.widget.CompoundButton;

final class WebinarToggleListener implements CompoundButton.OnCheckedChangeListener
{
   final MeetingEditScreen meetingEditScreen;
   
   WebinarToggleListener(MeetingEditScreen screen)
   {
      meetingEditScreen = screen;
   }
   
   @Override
   public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
   {
      meetingEditScreen.attendeesChanged = true;
      meetingEditScreen.updateCancelLabel();
      meetingEditScreen.meeting.setWebinarMode(meetingEditScreen.webinarToggle.isChecked() ? 1 : 0);
   }
}
