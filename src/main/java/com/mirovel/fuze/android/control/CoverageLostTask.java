/*
 * Runnable that resets the owner's session, shows the reconnecting indicator, and reports a broken
 * connection only while the owner is not flagged out of coverage.
 */
package com.mirovel.fuze.android.control;

final class CoverageLostTask implements Runnable {
	CoverageLostTask(ReconnectManager owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		owner.sessMgr.session.reset();

		owner.sessMgr.sessionInfo.showReconnecting();

		if (!owner.outOfCoverage) {
			owner.onConnectionBroken(false);
		}
	}

	private final ReconnectManager owner;
}
