/*
 * Refreshes MeetingsListPanel when its meetings broadcast arrives. It reloads the list that
 * matches the filter, rebuilds titles and categories, rebinds the list, then notifies the adapter
 * if one exists.
 */
package com.mirovel.fuze.android.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.mirovel.fuze.android.FuzeMobile;

import java.util.Vector;

final class MeetingsReceiver extends BroadcastReceiver
{
	final MeetingsListPanel	owner;
	
	MeetingsReceiver(MeetingsListPanel owner)
	{
		this.owner = owner;
	}
	
	@Override
	public final void onReceive(Context context, Intent intent)
	{
			System.out.println("ENTER MEETINGS BROADCAST");
			
			// Filter state 2 reloads recordings from getSelected, and any other state reloads
			// scheduled meetings from getAll. A null result is replaced with an empty vector, so
			// later steps never see null for the list just loaded.
			if (owner.controller.getFilterState() == 2)
			{
				owner.recordedMeetings = FuzeMobile.getInstance().getPlaybackController().getSelected();
				
				if (owner.recordedMeetings == null)
					owner.recordedMeetings = new Vector<>();
			}
			else
			{
				owner.scheduledMeetings = FuzeMobile.getInstance().getPlaybackController().getAll();
				
				if (owner.scheduledMeetings == null)
					owner.scheduledMeetings = new Vector<>();
			}
			
			owner.getGroupTitles();
			
			// Rebuild the meeting categories whenever a meeting list is received
			owner.categorizeMeetings();
			
			owner.bindList();
			
			if (owner.adapter != null) {
				owner.adapter.notifyDataSetChanged();
			}
	}
}
