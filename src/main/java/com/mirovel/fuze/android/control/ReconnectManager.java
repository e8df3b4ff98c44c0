/*
 * Tracks network coverage and recovers the session after coverage loss or a broken connection. The
 * constructor registers a connectivity receiver, and stop() must run to unregister it. Losing
 * coverage pauses the session and hands off to CoverageLostTask. Restored coverage either starts a
 * ReconnectTask or resumes the session and starts a ReloginTask. Failed or blocked attempts are
 * retried by a 60-second timer. The package-private flags are shared with those task classes and
 * steer every choice between reconnect and relogin.
 */
package com.mirovel.fuze.android.control;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

import com.mirovel.fuze.android.logging.Logger;
import com.mirovel.wim.errors.StatusException;
import com.mirovel.wim.j2me.io.service.ServiceNames;
import com.mirovel.wim.j2me.io.service.StateListener;

import java.util.Timer;

public final class ReconnectManager {
	ReconnectManager(SessionManager managerRef) {
		sessMgr = managerRef;
		// Coverage is sampled once here; nothing in this class updates hasCoverage afterwards.
		hasCoverage = hasNetworkCoverage(sessMgr.getContext());
		connectivityReceiver
				= new ConnectivityReceiver(this);

		// The receiver stays registered until stop() unregisters it and nulls the field.
		managerRef.getContext().registerReceiver(connectivityReceiver,
                new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
	}

	@Override
	protected final void finalize() throws Throwable {
		super.finalize();
		// stop() checks the receiver for null, so an earlier explicit stop is not followed by a
		// second unregister here.
		stop();
	}

	protected final void onCoverageRestored() {
		Logger.debug("Back in coverage");

		// A connection state of 0 makes coverage changes a no-op.
		if (sessMgr.getConnectionState() == 0) {
			return;
		}

		// An earlier loss or break set outOfCoverage, so a full reconnect runs on a new thread;
		// otherwise the paused session is resumed and, after a login, relogin runs on its own
		// thread.
		if (outOfCoverage) {
			new Thread(new ReconnectTask(this)).start();
		} else {
            sessMgr.session.resume();
            if (loggedIn) {
				new Thread(new ReloginTask(this)).start();
			} else {
				sessMgr.sessionInfo.hideReconnecting();
			}
		}
	}

	protected final void onCoverageLost() {
		Logger.debug("Out of coverage");

		if (sessMgr.getConnectionState() == 0) {
			return;
		}

		// State 3 and the flag are set before the task thread starts, so CoverageLostTask sees the
		// flag unless another call clears it first.
		sessMgr.setState(3);

		outOfCoverage = true;

        sessMgr.session.pause();
        new Thread(new CoverageLostTask(this)).start();
	}

	public final void stop() {
		outOfCoverage = false;

		if (connectivityReceiver != null) {
			sessMgr.getContext().unregisterReceiver(connectivityReceiver);
			connectivityReceiver = null;
		}

		cancelReconnectTimer();
	}

	final void markOutOfCoverage() {
		outOfCoverage = true;
	}

	/**
	 * The session is paused, reset and stripped of its token before the guard, so even an attempt
	 * that returns early leaves it without a token.
	 */
	protected final void relogin() {
		Logger.debug("relogin");

		Logger.noOp();

		outOfCoverage = false;

		sessMgr.session.pause();
		sessMgr.session.reset();
		sessMgr.session.setToken((String) null);

		synchronized (this) {
			// The check runs under the lock so only one caller claims the attempt; a caller that
			// finds one in progress returns with no retry, while lack of coverage schedules one in
			// 60000 ms.
			if (reconnecting || !hasNetworkCoverage(sessMgr.getContext())) {
				Logger.debug("relogin - return(" + reconnecting + ")");
				if (!reconnecting) {
					scheduleRelogin(60000L);
				}
				return;
			}

			if (loggedIn) {
				sessMgr.session.logout();
			}

			reconnecting = true;
			++attemptCount;
			// From here on, later breaks and restored coverage take the relogin path.
			loggedIn = true;

			cancelReconnectTimer();
		}

		// open() runs after the lock is released; a failure clears the attempt state and retries
		// in 60 seconds.
		try {
			sessMgr.session.open();
		} catch (StatusException e) {
			Logger.error("CDH.relogin()(open) - " + e);

			reconnecting = false;
			attemptCount = 0;

			scheduleRelogin(60000L);
			return;
		}

		((StateListener) sessMgr.session.getService(
		        ServiceNames.authenticationService))
			.setSession(sessMgr.clientSession);

		// The session resumes only after the authentication service has the client session.
		// reconnecting stays true until reset, forceRelogin or onConnectionBroken clears it.
		sessMgr.session.resume();
	}

	final void scheduleRelogin(long delay) {
		Logger.debug("set relogin timer");

		Logger.noOp();

		// Any pending timer is replaced, so this field holds at most one scheduled
		// ReloginTimerTask.
		cancelReconnectTimer();

		reconnectTimer = new Timer();
		reconnectTimer.schedule(new ReloginTimerTask(this), delay);
	}

	final void cancelReconnectTimer() {
		Logger.debug("reconnect timer canceled!");

		Logger.noOp();

		if (reconnectTimer != null) {
			// A cancelled Timer cannot schedule again, so the field is nulled and scheduleRelogin
			// builds a fresh one.
			reconnectTimer.cancel();
			reconnectTimer = null;
		}
	}

	final void reconnect() {
		synchronized (this) {
			Logger.debug("reconnect");

			if (reconnecting || !hasNetworkCoverage(sessMgr.getContext())) {
				Logger.debug("reconnect - return (" + reconnecting + ")");
				if (!reconnecting) {
					scheduleRelogin(60000L);
				}
				return;
			}

			// relogin is called while this monitor is held; Java monitors are reentrant, so its
			// own synchronized block does not deadlock.
			if (loggedIn) {
				relogin();
				return;
			}

			cancelReconnectTimer();

			reconnecting = true;
			++attemptCount;
		}

		// attemptCount was already raised above; a failed open returns to onConnectionBroken,
		// which decides from that count.
		try {
			sessMgr.session.open();
		} catch (StatusException e) {
			Logger.error("CDH.reconnect()(open) - " + e);

			reconnecting = false;
			onConnectionBroken(false);
			return;
		}

		((StateListener) sessMgr.session.getService(
		        ServiceNames.authenticationService)).onClosed();

		sessMgr.session.resume();
	}

	final void onConnectionBroken(boolean setLongConnectionBroken) {
		Logger.debug("setLongConnectionBroken: " + setLongConnectionBroken);

		if (!outOfCoverage) {
			outOfCoverage = true;
		}

		sessMgr.session.pause();
		sessMgr.session.reset();

		// Without coverage, the counters are cleared and only the 60-second timer retries, with
		// the indicator shown and state 3 set.
		if (!hasNetworkCoverage(sessMgr.getContext())) {
			reconnecting = false;
			attemptCount = 0;
			Logger.debug("Connection broken - no coverage");
			scheduleRelogin(60000L);

			sessMgr.sessionInfo.showReconnecting();
			sessMgr.setState(3);
		} else {
			if (loggedIn) {
				// If a relogin is already marked in progress, it is abandoned and retried in 60
				// seconds instead of starting another at once.
				if (reconnecting) {
					reconnecting = false;
					attemptCount = 0;
					scheduleRelogin(60000L);
				} else {
					relogin();
				}
			} else {
				// After more than two failed attempts, fall back to a full re-login
				if (attemptCount > 2) {
					attemptCount = 0;
					reconnecting = false;

					relogin();
				} else {
					// Example from attemptCount 0: reconnect raises it to 1, a failed open returns
					// here with 1, then with 2 and then with 3, and that third failure takes the
					// relogin branch.
					sessMgr.sessionInfo.showReconnecting();
					sessMgr.setState(3);

					reconnect();
				}
			}
		}
	}

	/**
	 * Only flags and the indicator are cleared; the receiver and any pending timer are left as
	 * they are.
	 */
	final void reset() {
		reconnecting = false;
		attemptCount = 0;
		loggedIn = false;
		outOfCoverage = false;

		sessMgr.sessionInfo.hideReconnecting();
	}

	/**
	 * Clearing reconnecting lets relogin pass its guard even while an earlier attempt is marked in
	 * progress.
	 */
	public final void forceRelogin() {
		reconnecting = false;
		attemptCount = 0;
		outOfCoverage = false;

		relogin();
	}

	/**
	 * A connected Wi-Fi network counts only if Wi-Fi is enabled, its RSSI is other than -200 and
	 * its IP address is non-zero; any other connected network needs only isConnected().
	 */
	public static boolean hasNetworkCoverage(Context ctx) {
		Logger.debug("hasRadioAndNetworkCoverage");
        NetworkInfo ni = ((ConnectivityManager) ctx
                .getSystemService(Context.CONNECTIVITY_SERVICE))
            .getActiveNetworkInfo();

        // No active network means no coverage.
        if (ni == null) {
            return false;
        }

        boolean connected = ni.isConnected();
        if (connected && ni.getType() == ConnectivityManager.TYPE_WIFI) {
            Logger.debug("hasRadioAndNetworkCoverage WiFi");
            WifiManager wMgr = (WifiManager) ctx
                .getSystemService(Context.WIFI_SERVICE);
            if (!(wMgr.getWifiState() == WifiManager.WIFI_STATE_ENABLED
                && wMgr.getConnectionInfo().getRssi() != -200
                && wMgr.getConnectionInfo().getIpAddress() != 0)) {
                Logger.debug("hasRadioAndNetworkCoverage 2");
                return false;
            }
        }
        Logger.debug("hasRadioAndNetworkCoverage: " + connected);
        return connected;
	}

	SessionManager sessMgr;
	/**
	 * Guards reconnect and relogin against a second concurrent attempt.
	 */
	boolean reconnecting;
	/**
	 * Counts reconnect attempts since the last reset; more than two sends onConnectionBroken to
	 * relogin.
	 */
	private int attemptCount;
	boolean loggedIn;
	/**
	 * Set by coverage loss and broken connections; decides whether restored coverage reconnects or
	 * resumes.
	 */
	boolean outOfCoverage;
	boolean hasCoverage;

	private BroadcastReceiver connectivityReceiver;

	private Timer reconnectTimer;

}
