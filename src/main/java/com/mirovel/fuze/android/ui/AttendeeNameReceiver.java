/*
 * Forwards the attendee name carried by each received broadcast to the owning ActiveContentPanel
 * through setMediaName.
 */
package com.mirovel.fuze.android.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class AttendeeNameReceiver extends BroadcastReceiver
{
   final ActiveContentPanel owner;
   
   AttendeeNameReceiver(ActiveContentPanel owner)
   {
      this.owner = owner;
   }
   
   @Override
   public final void onReceive(Context context, Intent intent)
   {
      // getStringExtra yields null when the extra is absent, and that null is passed on unchanged.
      String name = intent.getStringExtra("web-attendee-name");
      owner.setMediaName(name);
   }
}
