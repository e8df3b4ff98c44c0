/*
 * Forwards each received broadcast intent unchanged to the owner panel's session event handler; it
 * holds no state of its own.
 */
package com.mirovel.fuze.android.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class SessionEventReceiver extends BroadcastReceiver
{
	final ActiveContentPanel owner;

	SessionEventReceiver(ActiveContentPanel owner)
	{
		super();
		this.owner = owner;
	}

	@Override
	public final void onReceive(Context context, Intent intent)
	{
		owner.handleSessionEvent(intent);
	}
}
