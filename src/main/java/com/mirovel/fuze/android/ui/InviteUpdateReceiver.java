/*
 * Broadcast receiver that the meeting edit panel registers when saving an edit; on its first
 * broadcast it shows the meetings list, then unregisters itself.
 */
package com.mirovel.fuze.android.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class InviteUpdateReceiver extends BroadcastReceiver
{
	final MeetingEditPanel panel;
	
	InviteUpdateReceiver(MeetingEditPanel panel) {
		this.panel = panel;
	}
	
    @Override
    public final void onReceive(Context context, Intent intent) {
    	panel.controller.showMeetings(false);
    	panel.activity.getBroadcastManager().unregisterReceiver(this);
	}
}
