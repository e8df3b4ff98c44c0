package com.mirovel.fuze.android.control;

/**
 * Ends the session locally in the background: the logout handler clears the login state, tells
 * the screens ("fuze-logged-out") and resets the session. No logout is sent to the server.
 */
final class ShutdownRunnable implements Runnable {

	final AppSession session;

	ShutdownRunnable(AppSession session) {
		this.session = session;
	}

	@Override
	public final void run() {
		// connectionListener is set whenever this runs (AppSession.shutdown checks it).
		session.connectionListener.logout();
	}
}
