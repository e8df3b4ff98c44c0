/*
 * Passes the broadcast intent to the owner's role-change handler, then refreshes the owner's
 * controls once that handler has run.
 */
package com.mirovel.fuze.android.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class MeetingUpdateReceiver extends BroadcastReceiver
{
	final ActiveContentPanel owner;

	MeetingUpdateReceiver(ActiveContentPanel owner)
	{
		super();
		this.owner = owner;
	}

	@Override
	public final void onReceive(Context context, Intent intent)
	{
		owner.handleRoleChanged(intent);
		owner.refreshControls();
	}
}
