/*
 * Turns connectivity broadcasts into coverage transitions for the connection controller. It
 * updates the controller's shared hasCoverage flag and calls the restore or loss handler only when
 * that value flips.
 */
package com.mirovel.fuze.android.control;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

/**
 * Listens for changes in network connectivity using Broadcast Intent messages.
 */
final class ConnectivityReceiver extends BroadcastReceiver {

	final ConnectionController controller;

	ConnectivityReceiver(ConnectionController controller) {
		super();
		this.controller = controller;
	}

	@Override
	public final void onReceive(Context ctx, Intent intent) {
		boolean previous = controller.hasCoverage;
		// A broadcast flagged as no-connectivity sets false without querying. Otherwise the full
		// check decides, including the WiFi state, signal and address test.
		if (intent
				.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false)) {
			controller.hasCoverage = false;
		} else {
			controller.hasCoverage = ConnectionController
					.checkNetworkCoverage(ctx);
		}
		if (!previous && controller.hasCoverage) {
			controller.onCoverageRestored();
		} else if (previous
				&& !controller.hasCoverage) {
			controller.onCoverageLost();
		}
	}
}
