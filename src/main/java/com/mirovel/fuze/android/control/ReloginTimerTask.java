/*
 * Fires once on the timer set by scheduleRelogin and reads reloginPending at that moment. It calls
 * relogin when the flag is set and reconnect otherwise.
 */
package com.mirovel.fuze.android.control;

import com.mirovel.fuze.android.logging.Logger;

import java.util.TimerTask;

/**
 * Runs a scheduled relogin or reconnect
 */
final class ReloginTimerTask extends TimerTask {

	final ConnectionController owner;

	ReloginTimerTask(ConnectionController owner) {
		super();
		this.owner = owner;
	}

	@Override
	public final void run() {
		Logger.log("relogin timer - run");
		Logger.logStack();
		if (owner.reloginPending) {
			owner.relogin();
		} else {
			owner.reconnect();
		}
	}
}
