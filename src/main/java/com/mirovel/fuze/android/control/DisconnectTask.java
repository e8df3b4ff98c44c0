package com.mirovel.fuze.android.control;

/**
 * Closes the session in the background thread.
 */
final class DisconnectTask implements Runnable {

	final SessionManager manager;

	DisconnectTask(SessionManager manager) {
		this.manager = manager;
	}
	
	public final void run() {
		// session must be non-null when this runs.
		manager.session.close();
	}
}
