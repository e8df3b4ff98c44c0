package com.mirovel.fuze.android.control;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

import com.mirovel.fuze.android.logging.Logger;
import com.mirovel.wim.errors.StatusException;
import com.mirovel.wim.j2me.io.service.Authenticator;
import com.mirovel.wim.j2me.io.service.MeetingService;

import java.util.Timer;

/**
 * Maintains the server connection and reacts to coverage changes
 */
public final class ConnectionController {

	/**
	 * Checks whether network coverage is available
	 * 
	 * @param ctx
	 *            context object
	 * @return true if network appears to be available, false if not.
	 */
	public final static boolean checkNetworkCoverage(Context ctx) {
		Logger.log("hasRadioAndNetworkCoverage");
		ConnectivityManager cm = (ConnectivityManager) ctx
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		boolean isConnected;
		NetworkInfo ni = cm.getActiveNetworkInfo();
		if (ni != null) {
			isConnected = ni.isConnected();
			// Only a connected WiFi network gets the extra WifiManager checks. Other network types
			// count as covered whenever they are connected.
			if (isConnected && ni.getType() == ConnectivityManager.TYPE_WIFI) {
				Logger.log("hasRadioAndNetworkCoverage WiFi");
				WifiManager wm = (WifiManager) ctx
						.getSystemService(Context.WIFI_SERVICE);
				// WiFi only counts when enabled, in range and with an address
				if (wm.getWifiState() != WifiManager.WIFI_STATE_ENABLED
						|| wm.getConnectionInfo().getRssi() == -200
						|| wm.getConnectionInfo().getIpAddress() == 0) {
					Logger.log("hasRadioAndNetworkCoverage 2");
					return false;
				}
			}
			Logger.log("hasRadioAndNetworkCoverage: " + isConnected);
		} else {
			isConnected = false;
		}

		return isConnected;
	}

	private BroadcastReceiver myNetworkReciever;

	AppSession session;

	/**
	 * Counts open attempts since the last reset. Once it exceeds 2, onConnectionBroken switches
	 * from reconnect to a full relogin.
	 */
	private int retryCount;
	/**
	 * Set while an open is in progress, so reconnect and relogin never start a second open.
	 */
	boolean connecting;
	boolean reloginPending;
	boolean connectionBroken;
	boolean hasCoverage;

	/**
	 * Timer to relogin if reconnect fails
	 */
	private Timer reconnTimer;

	/**
	 * Creates a controller for the given session
	 */
	ConnectionController(AppSession session) {
		this.session = session;
	}

	/**
	 * Records the current coverage as the baseline for ConnectivityReceiver's change detection.
	 * Repeated calls register the receiver only once.
	 */
	final void startMonitoring() {
		hasCoverage = checkNetworkCoverage(session.getContext());
		if (myNetworkReciever == null) {
			myNetworkReciever = new ConnectivityReceiver(this);
			session.getContext().registerReceiver(
					myNetworkReciever,
					new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
		}
	}

	/**
	 * Close connection and corresponding tasks
	 */
	@Override
	protected final void finalize() throws Throwable {
		// Unregisters the receiver if stopMonitoring was never called.
		super.finalize();
		stopMonitoring();
	}

	/**
	 * Called when coverage is regained
	 */
	protected final void onCoverageRestored() {
		Logger.log("Back in coverage");
		// The work is moved to new threads to keep the open and login off the receiver's thread.
		if (session.getConnectionState() != 0) {
			if (connectionBroken) {
				new Thread(new ReconnectTask(this)).start();
			} else {
				session.wimSession.resume();
				if (reloginPending) {
					new Thread(new ReloginTask(this)).start();
				} else {
					session.meetingSession.activate();
				}
			}
		}
	}

	/**
	 * Called when coverage is lost
	 */
	protected final void onCoverageLost() {
		Logger.log("Out of coverage");
		if (session.getConnectionState() != 0) {
			// Only pauses here. CoverageLossTask does the close and the broken-connection handling
			// on its own thread.
			session.setLoginState(3);
			session.wimSession.pause();
			new Thread(new CoverageLossTask(this)).start();
		}
	}

	/**
	 * Stop response handlers
	 */
	public final void stopMonitoring() {
		// isDestroyed tests for a null receiver, so an open already in flight skips login once
		// this has run.
		connectionBroken = false;
		if (myNetworkReciever != null) {
			session.getContext().unregisterReceiver(myNetworkReciever);
			myNetworkReciever = null;
		}
		cancelTimer();
	}

	final boolean isConnectionBroken() {
		return connectionBroken;
	}

	/**
	 * Set fields to indicate a connection has been broken
	 */
	final void markConnectionBroken() {
		connectionBroken = true;
	}

	/**
	 * Opens a new connection and logs in again.
	 */
	protected final void relogin() {
		Logger.log("relogin");
		Logger.logStack();
		connectionBroken = false;
		// The old connection is always paused, closed and its redirect cleared, even if the
		// relogin then returns early.
		session.wimSession.pause();
		session.wimSession.close();
		session.wimSession.setRedirectAddress((String) null);
		synchronized (this) {
			// If an open is already running, nothing is done here. Lack of coverage schedules a
			// retry after 60000 ms, which is one minute.
			if (connecting || !checkNetworkCoverage(session.getContext())) {
				Logger.log("relogin - return(" + connecting + ")");
				if (!connecting) {
					scheduleRelogin(60000);
				}
				return;
			}
			// A repeated relogin while one is pending resets the communicator first.
			if (reloginPending) {
				session.wimSession.reset();
			}
			// These flags are set under the lock, so a concurrent reconnect sees connecting and
			// returns.
			connecting = true;
			retryCount++;
			reloginPending = true;
			cancelTimer();
		}
		int delay = 60;
		try {
			// The open delay is 60, or MeetingController.retryLimit while a meeting item has
			// focus.
			delay = session.meetingSession != null
					&& session.meetingSession.getFocusedItem() != null ? MeetingController.retryLimit
					: 60;
			session.wimSession.open(delay);
		} catch (StatusException e) {
			Logger.error("CDH.relogin()(open) - " + e);
			// Once monitoring has stopped, no retry is scheduled.
			if (!isDestroyed()) {
				connecting = false;
				retryCount = 0;
				scheduleRelogin(60000);
			}
			return;
		}
		// Monitoring may have stopped during the open. In that case no login is sent.
		if (!isDestroyed()) {
			Authenticator auth = (Authenticator) session.wimSession
					.getService(MeetingService.AUTH);
			auth.login(session.clientSession);
			session.wimSession.resume();
		} else {
			connecting = false;
		}
		return;
	}

	/**
	 * Checks to see if the corresponding state objects have been destroyed.
	 * 
	 * @return true once monitoring has been stopped
	 */
	private boolean isDestroyed() {
		if (myNetworkReciever == null) {
			Logger.log("CDH - destroyed");
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Schedules the next reconnect or relogin attempt
	 */
	final void scheduleRelogin(long delay) {
		Logger.log("set relogin timer");
		Logger.logStack();
		cancelTimer();
		reconnTimer = new Timer();
		reconnTimer.schedule(new ReloginTimerTask(this), delay);
	}

	/**
	 * Remove pending reconnect/relogin timer
	 */
	final void cancelTimer() {
		Logger.log("reconnect timer canceled!");
		Logger.logStack();
		if (reconnTimer != null) {
			reconnTimer.cancel();
			reconnTimer = null;
		}
	}

	/**
	 * Reconnect tries to establish a new connection without authentication
	 * after a connection has been broken. If a relogin is pending, relogin is
	 * called instead.
	 */
	final void reconnect() {
		synchronized (this) {
			Logger.log("reconnect");
			// relogin is called while this lock is held, and its own synchronized block re-enters
			// the same monitor.
			if (connecting || !checkNetworkCoverage(session.getContext())) {
				Logger.log("reconnect - return (" + connecting + ")");
				if (!connecting) {
					scheduleRelogin(60000);
				}
				return;
			}
			if (reloginPending) {
				relogin();
				return;
			}
			cancelTimer();
			connecting = true;
			retryCount++;
		}
		int delay = 60;
		try {
			delay = session.meetingSession != null
					&& session.meetingSession.getFocusedItem() != null ? MeetingController.retryLimit
					: 60;
			session.wimSession.open(delay);
		} catch (StatusException e) {
			Logger.error("CDH.reconnect()(open) - " + e);
			if (!isDestroyed()) {
				connecting = false;
				// A failed open counts as another break and may escalate to relogin through
				// retryCount.
				onConnectionBroken(false);
			}
			return;
		}
		if (!isDestroyed()) {
			Authenticator auth = (Authenticator) session.wimSession
					.getService(MeetingService.AUTH);
			// Resumes the existing session rather than logging in with credentials.
			auth.resumeSession();
			session.wimSession.resume();
		} else {
			connecting = false;
		}
		return;
	}

	/**
	 * Handles a broken connection by reconnecting or logging in again.
	 * 
	 * @param broken
	 */
	final void onConnectionBroken(boolean broken) {
		Logger.log("setLongConnectionBroken: " + broken);
		if (!connectionBroken) {
			connectionBroken = true;
		}
		session.wimSession.pause();
		session.wimSession.close();
		// Without coverage, the counters reset and a one-minute timer is set. ReloginTimerTask
		// picks reconnect or relogin when it fires.
		if (!checkNetworkCoverage(session.getContext())) {
			connecting = false;
			retryCount = 0;
			hasCoverage = false;
			Logger.log("Connection broken - no coverage");
			scheduleRelogin(60000);
			session.meetingSession.deactivate();
			session.setLoginState(3);

		} else if (reloginPending) {
			// While an open is in progress, the counters reset and a retry is scheduled instead of
			// opening a second connection.
			if (connecting) {
				connecting = false;
				retryCount = 0;
				scheduleRelogin(60000);
			} else {
				relogin();
			}
		} else {
			if (retryCount > 2) {
				// too many failed reconnects, log in again
				retryCount = 0;
				connecting = false;
				relogin();
			} else {
				session.meetingSession.deactivate();
				session.setLoginState(3);
				reconnect();
			}
		}
	}

	/**
	 * Clears all retry state and reactivates the meeting session. LoginCallback calls this from
	 * onClose and onMessage.
	 */
	final void resetState() {
		connecting = false;
		retryCount = 0;
		reloginPending = false;
		connectionBroken = false;
		session.meetingSession.activate();
	}

	/**
	 * Resets the retry state and logs in again.
	 */
	public final void reloginAfterFailure() {
		connecting = false;
		retryCount = 0;
		connectionBroken = false;
		relogin();
	}
}
