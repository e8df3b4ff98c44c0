/*
 * Runs on its own thread after coverage loss: closes the communicator and deactivates the meeting.
 * It then starts broken-connection handling only if neither the broken flag nor relogin-pending is
 * already set.
 */
package com.mirovel.fuze.android.control;

/**
 * handler for loss of coverage
 */
final class CoverageLossTask implements Runnable {

	final ConnectionController owner;

	CoverageLossTask(ConnectionController owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		owner.session.wimSession.close();
		owner.session.meetingSession.deactivate();
		if (!owner.connectionBroken && !owner.reloginPending) {
			owner.onConnectionBroken(false);
		}
	}
}
