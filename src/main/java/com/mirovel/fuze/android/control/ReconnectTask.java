/*
 * Runs the controller's reconnect on its own thread, as started when coverage returns after a
 * broken connection.
 */
package com.mirovel.fuze.android.control;

final class ReconnectTask implements Runnable {

	final ConnectionController owner;

	ReconnectTask(ConnectionController owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		owner.reconnect();
	}
}
