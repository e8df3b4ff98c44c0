/*
 * Drives one client login. connect and joinWithDetails build a Message2 holding credentials and
 * timeout attributes, then start a LoginTask thread. The private connect(String) creates or
 * restarts the ServiceManager with three listeners and reports start failures by broadcast. An
 * integer state, also settable through setState, gates isSessionActive, and reset and disconnect
 * tear the service down. saveState and restoreState carry the session and any current meeting
 * across a Bundle, with reconnection handed to a ConnectionStarter thread.
 */
package com.mirovel.fuze.android.control;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.mirovel.fuze.android.FuzeMobile;
import com.mirovel.fuze.android.R;
import com.mirovel.fuze.android.control.sharedobject.MeetingControl;
import com.mirovel.fuze.android.http.SessionStore;
import com.mirovel.fuze.android.http.SignupTask;
import com.mirovel.fuze.android.logging.Logger;
import com.mirovel.fuze.android.meeting.Meeting;
import com.mirovel.fuze.android.notify.Notifier;
import com.mirovel.wim.connection.ConnectionConfig;
import com.mirovel.wim.connection.ServiceManager;
import com.mirovel.wim.connection.SocketConfig;
import com.mirovel.wim.errors.StatusException;
import com.mirovel.wim.j2me.io.service.ReadyListener;
import com.mirovel.wim.j2me.io.service.ResponseHandler;
import com.mirovel.wim.j2me.io.service.ServiceNames;
import com.mirovel.wim.model.Message2;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

public final class SessionManager implements SessionControl {
	SessionStore mediaHelper;
	ReconnectHandler connectionListener;
	MeetingController sessionInfo;
	/**
	 * Credentials and attributes for the current login. It is null until connect, joinWithDetails
	 * or restoreState assigns it, and each of them replaces it.
	 */
	protected Message2 clientSession;
	Context context;
	Notifier uiListener;
	/**
	 * Set to 0 by reset and disconnect, 2 by retryLogin and 3 by restoreState. isSessionActive
	 * treats any non-zero value as possibly active.
	 */
	protected int state;
	LoginListener2 sessionListener;
	PingTimeoutHandler presenceListener;
	ReconnectManager mediaController;
	protected ServiceManager session;

	/**
	 * The MeetingController gets this manager at construction, so getInfo works before any login.
	 */
	public SessionManager(final Context context) {
		mediaHelper = new SessionStore();
		this.context = context;
		mediaHelper.setContext(this.context);
		this.sessionInfo = new MeetingController(this);
	}

	@Override
	public final MeetingView getInfo() {
		return this.sessionInfo;
	}

	/**
	 * Clears meeting state and destroys this manager's call engine instance. It also swaps in a
	 * fresh context-bound SessionStore, stops reconnection and sets state to 0. The listeners are
	 * detached before pause and stop, but the ServiceManager object is kept, so connect(String)
	 * with a non-null address would reuse it.
	 */
	public final void reset() {
		this.sessionInfo.resetState();
		PjsipJni.getInstance(this).destroy();
		this.mediaHelper = new SessionStore();
		this.mediaHelper.setContext(this.context);
		if (this.mediaController != null) {
			this.mediaController.stop();
		}
		this.state = 0;
		if (this.session != null) {
			this.session.removeListener(this.sessionListener);
			this.session.removeListener(this.presenceListener);
			this.session.removeListener(this.connectionListener);
			this.session.pause();
			this.session.stop();
		}
	}

	@Override
	public final void connect(String username, String password) {
		// Timeout attributes are stored as decimal strings, here "70" and "900". connectAsync then
		// receives a null url.
		this.clientSession = new Message2(username, password, "PLAIN");
		this.clientSession.setAttribute("connection-timeout",
				Integer.toString(70));
		this.clientSession.setAttribute("expiration-time",
				Integer.toString(900));
		this.connectAsync(null);
	}

	@Override
	public final void joinWithDetails(String guestName, String guestEmail,
			String serviceId, String invitationId) {
		// A guest joins with an empty password, and the message is marked acknowledged up front.
		// That makes sendUsername skip it and lets isSessionActive report true once state is
		// non-zero. The guest email goes to the SessionStore, not the message.
		this.clientSession = new Message2(guestName, "", "PLAIN");
		this.clientSession.acknowledge();
		this.clientSession.setAttribute("service-id",
				serviceId);
		this.clientSession.setAttribute("invitation-id",
				invitationId);
		this.clientSession.setAttribute("connection-timeout",
				Integer.toString(70));
		this.clientSession.setAttribute("expiration-time",
				Integer.toString(900));
		this.mediaHelper.setGuestEmail(guestEmail);
		this.connectAsync(null);
	}

	final void connectAsync(final String url) {
		// Each call starts its own thread.
		new Thread(new LoginTask(this, url)).start();
	}

	/**
	 * A running service is paused and stopped first. A new ServiceManager with new listeners is
	 * built when address is null or none exists. Otherwise the stopped one is restarted at the new
	 * address: connect(null) then connect("a") keeps one instance. The address, possibly null, is
	 * also recorded as redirect-address.
	 */
	private boolean connect(final String address) {
		if (this.session != null) {
			this.session.pause();
			this.session.stop();
		}
		if (address == null || this.session == null) {
			this.session = new ServiceManager(ServiceNames.allServiceNames,
					createTransportConfig());
			this.sessionListener = new LoginListener2(this);
			this.presenceListener = new PingTimeoutHandler(this);
			this.connectionListener = new ReconnectHandler(this);
			this.session.addListener(this.sessionListener);
			this.session.addListener(this.presenceListener);
			this.session.addListener(this.connectionListener);
		}
		this.session.setAddress(address);
		this.clientSession.setAttribute("redirect-address",
				address);
		try {
			this.session.start();
		} catch (final StatusException e) {
			// On a start failure, a login broadcast carries result 400 and a localized message.
			// The caller gets false, and the SessionStore keeps its previous communicator.
			e.printStackTrace();
			Logger.warn("AppManager.open " + e);
			final Intent intent = new Intent("Fuze Login");
			intent.putExtra("result", 400);
			intent.putExtra("message", this.context
					.getString(R.string.TEXT_ERROR_CANNOT_CONNECT));
			this.context.sendBroadcast(intent);
			return false;
		}
		this.session.release();
		this.mediaHelper.setCommunicator(this.session);
		return true;
	}
	final ConnectionConfig createTransportConfig() {
		// The port starts at 443 and is normally overwritten. A debuggable build (isReady) reads
		// the port preference as a string, falling back to the DEFAULT_PORT resource; other builds
		// use that resource directly. Only ClassCastException is caught, and that case keeps 443.
		int port = 443;

		try {
			if(this.isReady()) {
				port = Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(this.context).getString(this.context.getString(R.string.PREF_PORT), this.context.getString(R.string.DEFAULT_PORT)));
			} else {
				port = Integer.parseInt(this.context.getString(R.string.DEFAULT_PORT));
			}
		} catch (ClassCastException e) {
			e.printStackTrace();
		}

		// The host comes from preferences in every build.
		String host = PreferenceManager.getDefaultSharedPreferences(this.context).getString(this.context.getString(R.string.PREF_HOST), this.context.getString(R.string.DEFAULT_SERVER_SETTING));
		SocketConfig config = new SocketConfig(host, port);
		config.markRedirected();
		return config;
	}

	@Override
	public final void disconnect() {
		// Unlike reset, this keeps the ping timeout listener attached and leaves the rest to a
		// DisconnectTask thread. state drops to 0 at once, before that thread runs.
		if (this.mediaController != null) {
			this.mediaController.stop();
		}
		if (this.session != null) {
			this.session.pause();
			this.session.removeListener(this.sessionListener);
			this.session.removeListener(this.connectionListener);
			new Thread(new DisconnectTask(this)).start();
		}
		this.state = 0;
	}

	final Context getContext() {
		return this.context;
	}

	@Override
	public final void pause() {
		// Signals the logout service through its onReady. Nothing happens before a session exists.
		if (this.session != null) {
			((ReadyListener) this.session
					.getService(ServiceNames.logoutService)).onReady();
		}
	}

	/**
	 * Without coverage, or with coverage but no session, the reconnect handler retries if one
	 * exists. With both, state becomes 2 and the logout service is signalled as in pause.
	 */
	public final void retryLogin() {
		if (!ReconnectManager.hasNetworkCoverage(this.context)) {
			if (this.connectionListener != null) {
				this.connectionListener.retry();
			}
		} else if (this.session == null) {
			if (this.connectionListener != null) {
				this.connectionListener.retry();
			}
		} else {
			this.state = 2;
			((ReadyListener) this.session
					.getService(ServiceNames.logoutService)).onReady();
		}
	}

	@Override
	public final void resume() {
		// connectionListener is assigned only in connect(String) and never cleared, so any earlier
		// connect leads to a ResetTask. Otherwise the process exits with status 0.
		if (this.connectionListener != null) {
			new Thread(new ResetTask(this)).start();
		} else {
			this.state = 0;
			System.exit(0);
		}
	}

	@Override
	public final int getConnectionState() {
		return this.state;
	}

	public final void setState(int state) {
		this.state = state;
	}

	/**
	 * Only unacknowledged, credential logins send their real_username attribute to the property
	 * service. A null session or message throws.
	 */
	final void sendUsername() {
		if (!this.clientSession.isAcknowledged()) {
			((ResponseHandler) this.session
					.getService(ServiceNames.propertyService))
					.onMessage((String) this.clientSession
							.getAttribute("real_username"));
		}
	}

	@Override
	public final void joinWithCredentials(String firstName, String lastName,
			String emailAddress, String phoneNumber, String password) {
		// The promotion code depends on a case-insensitive match of the store name against a fixed
		// value. The listener is attached to the current task before start, so it is in place when
		// the task runs.
		String url = this.sessionInfo.getServerUrl();
		String promotionCode = "Motorola".equalsIgnoreCase(FuzeMobile
				.getInstance().getStoreName()) ? "ANDROID1_7DAY_VIDEO"
				: "ANDROID1_PROMO";
		SignupTask
				.submit(firstName, lastName, emailAddress, phoneNumber,
						password, url, promotionCode);
		SignupTask.getCurrent().setListener(
				new RegistrationCallback(this, url, firstName, lastName,
						emailAddress, password));
		SignupTask.getCurrent().start();
	}

	@Override
	public final void clearSession() {
		// Cancels only the sign-up; the client session and connection are untouched.
		if (SignupTask.getCurrent() != null) {
			SignupTask.getCurrent().cancel();
		}
	}

	@Override
	public final String getSessionId() {
		return this.clientSession != null ? this.clientSession
				.getCode() : null;
	}

	@Override
	public final boolean isSessionActive() {
		// State 0 always reads as inactive. Any other state defers to the acknowledged flag, which
		// guest joins set immediately.
		return this.state != 0 ? this.clientSession.isAcknowledged() : false;
	}

	@Override
	public final SessionStore getSessionInfoProvider() {
		return this.mediaHelper;
	}

	@Override
	public final CallController getEvents() {
		return PjsipJni.getInstance(this);
	}

	@Override
	public final boolean isReady() {
		// flags stay 0 when the package lookup fails, which reads as not debuggable.
		int flags = 0;

		try {
			PackageManager packageManager = this.context.getPackageManager();
			String packageName = this.context.getPackageName();
			PackageInfo packageInfo = packageManager.getPackageInfo(packageName, 0);
			flags = packageInfo.applicationInfo.flags;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		// ApplicationInfo.FLAG_DEBUGGABLE
		return (flags & 2) != 0;
	}

	@Override
	public final boolean isClosed() {
		return ReconnectManager.hasNetworkCoverage(this.context);
	}

	@Override
	public final void setListener(Notifier listener) {
		this.uiListener = listener;
	}

	@Override
	public final void saveState(Bundle state) {
		// Writes the client session into the bundle; restoreState reads the same keys back. An
		// IOException is only printed, and whatever bytes were written are stored anyway.
		if (this.clientSession != null) {
			ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
			try {
				this.clientSession.writeTo(outputStream);
			} catch (IOException e) {
				e.printStackTrace();
			}

			state.putByteArray("com.mirovel.fuze.android.clientsession",
					outputStream.toByteArray());

			// The meeting and its join url are written only alongside a client session.
			// restoreState checks the url key to decide whether to read the meeting back.
			if (this.sessionInfo.getCurrentMessage() != null) {
				state.putSerializable("meeting",
						this.sessionInfo.getCurrentMessage());
				state.putString("meeting-url",
						this.sessionInfo.getCurrentMessage().getJoinUrl());
			}
		}
	}

	@Override
	public final void restoreState(Bundle state) {
		// The client message is replaced even when no session bytes were saved; in that case
		// nothing else changes.
		this.clientSession = new Message2();
		byte[] sessionBytes = state
				.getByteArray("com.mirovel.fuze.android.clientsession");
		if (sessionBytes != null) {
			try {
				this.clientSession.readFrom(new ByteArrayInputStream(
						sessionBytes));
			} catch (IOException e) {
				e.printStackTrace();
			}
			// With saved bytes, even after a failed read, the manager enters state 3 and marks the
			// meeting controller inactive. When a join url was saved, the meeting control is
			// rebuilt from the saved meeting before ConnectionStarter runs.
			this.state = 3;
			this.sessionInfo.active = false;
			if (state.getString("meeting-url") != null) {
				this.sessionInfo.currentMeeting = (Meeting) state
						.getSerializable("meeting");
				this.sessionInfo.activeMeeting = MeetingControl.create(
						this.sessionInfo.currentMeeting, this.sessionInfo,
						this.mediaHelper);
			}

			new Thread(new ConnectionStarter(this)).start();
		}
	}
}
