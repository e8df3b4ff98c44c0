package com.mirovel.fuze.android.control;

/**
 * Notifies the connection listener of the disconnect in the background.
 */
final class ResetTask implements Runnable {

	final SessionManager manager;

	ResetTask(SessionManager manager) {
		this.manager = manager;
	}
	
	public final void run() {
		// connectionListener must be set when this runs.
		manager.connectionListener.onDisconnect();
	}
}
