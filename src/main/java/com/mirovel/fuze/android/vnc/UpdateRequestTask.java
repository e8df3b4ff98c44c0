/*
 * One-shot TimerTask that cancels and clears the handler's updateTimer, then calls requestUpdate
 * to retry a deferred update request.
 */
package com.mirovel.fuze.android.vnc;

import java.util.TimerTask;

final class UpdateRequestTask extends TimerTask
{
	final RfbProtocolHandler owner;

	UpdateRequestTask(RfbProtocolHandler owner)
	{
		this.owner = owner;
	}

	@Override
	public final void run()
	{
		// Clearing the timer first lets requestUpdate schedule a new one if it is still throttled.
		this.owner.updateTimer.cancel();
		this.owner.updateTimer = null;
		this.owner.requestUpdate();
	}
}
