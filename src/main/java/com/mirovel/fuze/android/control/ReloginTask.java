/*
 * Runs the controller's relogin on its own thread; it is started when coverage returns with a
 * relogin pending.
 */
package com.mirovel.fuze.android.control;

/**
 * Tries to log back in.
 */
final class ReloginTask implements Runnable {

	final ConnectionController owner;

	ReloginTask(ConnectionController owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		owner.relogin();
	}
}
