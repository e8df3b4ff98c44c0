/*
 * Runs when the meetings-list broadcast that MeetingsPanel registers for arrives. It pulls the
 * current meetings from the status service and re-runs the panel's sort and layout steps, then
 * tells the adapter to redraw.
 */
package com.mirovel.fuze.android.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.mirovel.fuze.android.FuzeMobile;

import java.util.Vector;

final class MeetingsBroadcastReceiver extends BroadcastReceiver
{
	   final MeetingsPanel panel;

	   MeetingsBroadcastReceiver( MeetingsPanel panel )
	   {
	      this.panel = panel;
	   }

	   @Override
	   public void onReceive( Context context, Intent intent )
	   {
		   System.out.println( "ENTER MEETINGS BROADCAST" );
		   panel.meetings = FuzeMobile.getInstance().getStatusService().getMeetings();

		   if( panel.meetings == null )
		   {
			   // A null result becomes an empty Vector, so sortMeetings and refreshList see zero
			   // meetings and show the empty layout.
			   panel.meetings = new Vector();
		   }
		   
		   panel.buildGroupTitles();
		   // Sorting comes before refreshList because refreshList decides between the list and
		   // empty layouts partly from activeMeetings.
		   panel.sortMeetings();
		   panel.refreshList();
		       
		   if( panel.adapter != null )
		   {
			   panel.adapter.notifyDataSetChanged();
		   }
	   }
}
