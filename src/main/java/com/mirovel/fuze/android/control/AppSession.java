/*
 * Owns the server login: the credentials in clientSession, the Communicator with its three
 * listeners, the keep-alive ConnectionController, a SessionState, and the MeetingController built
 * at construction. setCredentials and joinMeeting build credentials and call startLogin, which
 * runs performLogin on a new thread. performLogin broadcasts progress, starts monitoring, opens
 * the connection through openConnection, and then sends the login request. loginState is the
 * shared integer that resets and disconnects set to 0 and that isLoggedIn reads. resetSession,
 * disconnect and shutdown tear the connection down to different depths.
 */
package com.mirovel.fuze.android.control;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;

import com.mirovel.fuze.android.ResourceIds;
import com.mirovel.fuze.android.control.meeting.MeetingMediaController;
import com.mirovel.fuze.android.notification.Notifier2;
import com.mirovel.fuze.android.service2.ServerResponse;
import com.mirovel.fuze.android.service2.SessionState;
import com.mirovel.fuze.android.markup.Meeting;
import com.mirovel.fuze.android.logging.Logger;
import com.mirovel.wim.errors.StatusException;
import com.mirovel.wim.connection.Communicator;
import com.mirovel.wim.connection.ConnectionConfig;
import com.mirovel.wim.connection.ServerAddress;
import com.mirovel.wim.j2me.io.service.LoginService;
import com.mirovel.wim.j2me.io.service.MeetingService;
import com.mirovel.wim.j2me.io.service.ResponseListener;
import com.mirovel.wim.j2me.io.service.SessionService;
import com.mirovel.wim.j2me.io.service.device.DeviceInfo;
import com.mirovel.wim.model.AuthContext;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

public final class AppSession implements SessionControl {
	protected Communicator wimSession;

	protected AuthContext clientSession;
	protected int loginState;
	SessionState settings;
	ConnectionController keepAliveTimer;
	SessionLogoutHandler connectionListener;
	LoginCallback networkListener;
	PingTimeoutHandler pingHandler;
	Notifier2 eventListener;
	Context context;
	LocalBroadcastManager broadcastManager;

	MeetingController meetingSession;

	public AppSession(Context context) {
	    this.settings = new SessionState();
	    this.context = context;
	    this.settings.setContext(context);
		this.broadcastManager = null;
		// Fills broadcastManager now, since performLogin and openConnection use the field directly
		// rather than this getter.
		getBroadcastManager(); // Invoke one time at creation....
		this.meetingSession = new MeetingController(this);
		DeviceInfo.context = context;
	}

	@Override
	public final ControlHost getState() {
		return meetingSession;
	}

	final void resetSession() {
		meetingSession.reset();
		// PjsipJni.release ends any call and drops its instance, so the next getInstance builds a
		// new one bound to this session.
		PjsipJni.getInstance(this).release();
		SessionState previous = settings;
		settings = new SessionState();
		settings.setContext(context);
		// Only the phone-only flag carries over into the fresh SessionState.
		settings.setPhoneOnly(previous.isPhoneOnly());

		if (keepAliveTimer != null) {
			keepAliveTimer.stopMonitoring();
		}

		this.loginState = 0;

		// The listeners come off before close and release, so none of them hears about the rest of
		// this teardown.
		if (wimSession != null) {
			wimSession.removeListener(networkListener);
			wimSession.removeListener(pingHandler);
			wimSession.removeListener(connectionListener);
			wimSession.close();
			wimSession.release();
		}
	}

	@Override
	public final void setCredentials(String user, String pass) {
		clientSession = new AuthContext(user, pass, "PLAIN");
		clientSession.setProperty("connection-timeout", Integer.toString(70));
		clientSession.setProperty("expiration-time", Integer.toString(900));
		// Properties are strings, hence Integer.toString; the login then runs on a background
		// thread.
		this.startLogin(null, true);
	}

	@Override
	public final void joinMeeting(String name, String email, String serviceId, String invitationId) {
	    // A guest logs in with the display name and an empty password, identified by the service
	    // and invitation ids.
	    clientSession = new AuthContext(name, "", "PLAIN");
		clientSession.setGuest();
		clientSession.setProperty("service-id", serviceId);
		clientSession.setProperty("invitation-id", invitationId);
		clientSession.setProperty("connection-timeout", Integer.toString(70));
		clientSession.setProperty("expiration-time", Integer.toString(900));
		settings.setGuestEmail(email);
		startLogin(null, true);
	}

	final void startLogin(final String redirect, final boolean inBackground) {
	    // The background path runs performLogin through SessionMessageRunnable on a new thread;
	    // the other path blocks the caller, including the connection wait in openConnection.
	    if(inBackground == true){
            new Thread(new SessionMessageRunnable(this, redirect)).start();
        } else {
	        performLogin(redirect);
        }
	}

	final void performLogin(String redirect) {
		Intent broadcastIntent = new Intent("Fuze Login");
		broadcastIntent.putExtra("step", context.getString(ResourceIds.loginStepConnecting));
		broadcastIntent.putExtra("progress", 0);
		this.broadcastManager.sendBroadcast(broadcastIntent);
		if (keepAliveTimer == null) {
			keepAliveTimer = new ConnectionController(this);
		}

		// Monitoring starts before the connection attempt; the ConnectionController is built once
		// and reused across logins.
		keepAliveTimer.startMonitoring();

		if (openConnection(redirect)) {
			broadcastIntent = new Intent("Fuze Login");

			broadcastIntent.putExtra("step", context.getString(ResourceIds.loginStepSigningIn));
			broadcastIntent.putExtra("progress", 30);
			this.broadcastManager.sendBroadcast(broadcastIntent);

			// A fresh login resets the meeting controller and re-registers its listeners; a
			// redirected login keeps them.
			if (redirect == null) {
				meetingSession.reset();
				meetingSession.registerListeners();
			}

			LoginService loginService = (LoginService) wimSession.getService(MeetingService.LOGIN_SERVICE);
			loginService.login(clientSession);
		}
	}

	private boolean openConnection(String redirect) {
	    if(wimSession != null){
			wimSession.close();
			wimSession.release();
		}

		// On a redirect the closed Communicator and its listeners are kept and only the redirect
		// changes; otherwise a new Communicator is built with three new listeners.
		if (redirect == null || wimSession == null) {
			wimSession = new Communicator(MeetingService.CONNECTION_SERVICE, buildConnectionConfig());
			networkListener = new LoginCallback(this);
			pingHandler = new PingTimeoutHandler(this);
			connectionListener = new SessionLogoutHandler(this);
			wimSession.addListener(networkListener);
			wimSession.addListener(pingHandler);
			wimSession.addListener(connectionListener);
		}

		wimSession.setRedirect(redirect);
		clientSession.setProperty("redirect-address", redirect);

		try {
			wimSession.waitForConnection(60);
		} catch (StatusException e1) {
			// A failed wait broadcasts result 400 with the connection error text and returns
			// false, so performLogin never sends the login.
			e1.printStackTrace();
			Logger.error("AppManager.open " + e1);
			Intent broadcastIntent = new Intent("Fuze Login");
			broadcastIntent.putExtra("result", 400);
			broadcastIntent.putExtra("message", context.getString(ResourceIds.connectionErrorMessage));
			this.broadcastManager.sendBroadcast(broadcastIntent);
			return false;
		}

		wimSession.open();
		// SessionState holds the open Communicator; PjsipJni.startCall reaches the service API
		// through it.
		settings.setCommunicator(wimSession);
		return true;
	}

	final ConnectionConfig buildConnectionConfig() {

		// Port stays 443 if the stored port preference is not a string, because getString then
		// throws ClassCastException. Only debuggable builds read that preference, while the host
		// preference is read in every build.
		int port = 443;
		try {
			if(isDebuggable()){
				port = Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(context).getString(context.getString(ResourceIds.prefKeyServerPort), context.getString(ResourceIds.defaultServerPort)));
			}else{
				port = Integer.parseInt(context.getString(ResourceIds.defaultServerPort));
			}
		} catch (ClassCastException e) {
			e.printStackTrace();
		}

		String server = PreferenceManager.getDefaultSharedPreferences(context).getString(context.getString(ResourceIds.prefKeyServerHost),
			context.getString(ResourceIds.defaultServerHost));

		ServerAddress servAdd = new ServerAddress(server, port);
		servAdd.validate();

		return servAdd;
	}

	@Override
	public final void disconnect() {
		if (keepAliveTimer != null) {
			keepAliveTimer.stopMonitoring();
		}

		if (wimSession != null) {
			wimSession.close();
			wimSession.removeListener(networkListener);
			wimSession.removeListener(connectionListener);
			wimSession.removeListener(pingHandler);
			// Unlike resetSession, the Communicator is closed but not released, and follow-up work
			// runs on a new thread through SessionTickRunnable.
			new Thread(new SessionTickRunnable(this)).start();
		}

		this.loginState = 0;
	}

	final Context getContext() {
		return context;
	}

	public final LocalBroadcastManager getBroadcastManager() {
	    if(broadcastManager == null) {
	        broadcastManager = LocalBroadcastManager.getInstance(this.context.getApplicationContext());
        }

		return broadcastManager;
	}

	@Override
	public final void reset() {
		if (wimSession != null) {
			((SessionService) wimSession.getService(MeetingService.SESSION_SERVICE)).reset();
		}
	}

	public final void checkConnection() {
		// Needs keepAliveTimer, which exists only after performLogin; a broken connection starts
		// shutdown, and the checks below still run.
		if (keepAliveTimer.isConnectionBroken()) {
			shutdown();
		}

		// With a Communicator and a nonzero state, the state becomes 2 and the session service is
		// reset; otherwise the logout handler is told the logout succeeded.
		if (wimSession != null && loginState != 0) {
			loginState = 2;
			((SessionService) wimSession.getService(MeetingService.SESSION_SERVICE)).reset();
		} else if (connectionListener != null) {
			connectionListener.onSuccessfulLogout();
		}
	}

	@Override
	public final void shutdown() {
		// connectionListener exists only after openConnection has built a Communicator; before
		// that, shutdown ends the process with System.exit(0).
		if (connectionListener != null) {
			new Thread(new ShutdownRunnable(this)).start();
		} else {
			loginState = 0;
			System.exit(0);
		}
	}

	@Override
	public final int getConnectionState() {
		return loginState;
	}

	public final void setLoginState(int state) {
		loginState = state;
	}

	final void updateUsername() {
		// An invalid session reports its real_username property through the ResponseListener's
		// onError.
		if (!clientSession.isValid()) {
			((ResponseListener) wimSession.getService(MeetingService.RESPONSE_SERVICE)).onError((String) clientSession.getProperty("real_username"));
		}
	}

	@Override
	public final void registerAccount(String firstName, String lastName,
			String email, String password, String phone) {
		String server = meetingSession.getPreferredServer();
		// create must run before getInstance, which the next lines use for the listener and start;
		// the plan code depends on the store name from DeviceInfo.
		ServerResponse.create(firstName, lastName, email, password, phone, server,
				"Motorola".equalsIgnoreCase(DeviceInfo.getStoreName()) ? "ANDROID1_7DAY_VIDEO" : "ANDROID1_PROMO");
		ServerResponse.getInstance().setListener(new RegistrationResultListener(this, server, firstName, lastName, email, phone));
		ServerResponse.getInstance().start();
	}

	@Override
	public final void cancelRegistration() {
		if (ServerResponse.getInstance() != null) {
			ServerResponse.getInstance().cancel();
		}
	}

	@Override
	public final String getUsername() {
		return clientSession != null ? clientSession.getName() : null;
	}

	@Override
	public final boolean isLoggedIn() {
		// clientSession is consulted only when loginState is nonzero, so it must be set by then.
		return loginState != 0 ? clientSession.isValid() : false;
	}

	@Override
	public final SessionState getSessionState() {
		return settings;
	}

	@Override
	public final void setCallback(Notifier2 listener) {
		this.eventListener = listener;
	}

	@Override
	public final void saveState(Bundle state) {
		if (this.clientSession != null) {
			ByteArrayOutputStream stream = new ByteArrayOutputStream();

			// A write failure is only printed, and whatever bytes were written are still saved;
			// the meeting is saved only along with the session.
			try {
				clientSession.write(stream);
			} catch (IOException e1) {
				e1.printStackTrace();
			}

			state.putByteArray("com.mirovel.fuze.android.clientsession", stream.toByteArray());

			if (this.meetingSession.getFocusedItem() != null) {
				state.putSerializable("meeting", this.meetingSession.getFocusedItem());
				state.putString("meeting-url", this.meetingSession.getFocusedItem().getUrl());
			}
		}
	}

	@Override
	public final void restoreState(Bundle state) {
		// An empty AuthContext replaces the session even when the bundle holds none; everything
		// below runs only with saved bytes.
		this.clientSession = new AuthContext();
		byte[] data = state.getByteArray("com.mirovel.fuze.android.clientsession");

		if (data != null) {
			try {
				clientSession.read(new ByteArrayInputStream(data));
			} catch (IOException e1) {
				e1.printStackTrace();
			}

			// Restoring sets state 3, marks the meeting controller not idle, rebuilds the media
			// controller when a meeting URL was saved, and reconnects on a ConnectTask thread.
			this.loginState = 3;
			this.meetingSession.idle = false;
			String url = state.getString("meeting-url");

			if (url != null) {
				meetingSession.currentMeeting = (Meeting) state.getSerializable("meeting");
				this.meetingSession.activeCall = MeetingMediaController.create(this.meetingSession.currentMeeting, this.meetingSession, settings);
			}

			new Thread(new ConnectTask(this)).start();
		}
	}

	@Override
	public final SipCallControl getSipCallControl() {
		return PjsipJni.getInstance(this);
	}

	@Override
	public final boolean isDebuggable() {
		PackageManager pm = context.getPackageManager();
		int flags = 0;

		try {
			flags = pm.getPackageInfo(context.getPackageName(), 0).applicationInfo.flags;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		// A failed package lookup leaves flags at 0, which reads as not debuggable.
		return (flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
	}

	@Override
	public final boolean hasNetworkCoverage() {
		return ConnectionController.checkNetworkCoverage(context);
	}
}
