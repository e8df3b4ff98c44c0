/*
 * On a broadcast, refreshes the owner panel's flag state and then asks the owner's activity to
 * refresh the meeting, in that order.
 */
package com.mirovel.fuze.android.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class MeetingRefreshReceiver extends BroadcastReceiver
{
	final ActiveContentPanel owner;

	MeetingRefreshReceiver(ActiveContentPanel owner)
	{
		super();
		this.owner = owner;
	}

	@Override
	public final void onReceive(Context context, Intent intent)
	{
		owner.refreshFlagState();
		owner.activity.refreshMeeting();
	}
}
