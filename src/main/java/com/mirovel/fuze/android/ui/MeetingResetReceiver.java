/*
 * On a broadcast, refreshes the owner panel's flag state, then its waiting rooms, then its
 * controls, in that order.
 */
package com.mirovel.fuze.android.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class MeetingResetReceiver extends BroadcastReceiver
{
	final ActiveContentPanel owner;

	MeetingResetReceiver(ActiveContentPanel owner)
	{
		super();
		this.owner = owner;
	}

	@Override
	public final void onReceive(Context context, Intent intent)
	{
		owner.refreshFlagState();
		owner.updateWaitingRooms();
		owner.refreshControls();
	}
}
