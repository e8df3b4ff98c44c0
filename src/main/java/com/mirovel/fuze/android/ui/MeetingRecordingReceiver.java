/*
 * Forwards the recording state carried by each received broadcast to the owning ActiveContentPanel
 * through setRecording.
 */
package com.mirovel.fuze.android.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class MeetingRecordingReceiver extends BroadcastReceiver
{
   final ActiveContentPanel owner;
   
   MeetingRecordingReceiver(ActiveContentPanel owner)
   {
      this.owner = owner;
   }
   
   @Override
   public final void onReceive(Context context, Intent intent)
   {
      // Only act when the extra is actually present.
      if (intent.hasExtra("com.mirovel.fuze.android.meeting-recording"))
      {
         // The false default is never used, because hasExtra was checked first. Broadcasts without
         // the extra leave the panel's recording state as it was.
         boolean isRecording = intent.getBooleanExtra("com.mirovel.fuze.android.meeting-recording", false);
         if (isRecording)
         {
            owner.setRecording(true);
         } 
         else 
         {
            owner.setRecording(false);
         }
      }
   }
}
