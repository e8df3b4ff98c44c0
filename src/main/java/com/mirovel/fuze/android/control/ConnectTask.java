/*
 * Builds a fresh server connection for the session. It starts coverage monitoring and replaces any
 * old communicator. It then wires the login, ping and logout listeners onto the new one and asks
 * the connection controller to open it.
 */
package com.mirovel.fuze.android.control;

import com.mirovel.wim.connection.Communicator;
import com.mirovel.wim.j2me.io.service.MeetingService;

/**
 * Sets up a new connection for the session.
 */
final class ConnectTask implements Runnable {

	final AppSession session;

	ConnectTask(AppSession session) {
		this.session = session;
	}

	@Override
	public final void run() {

		if (session.keepAliveTimer == null)
			session.keepAliveTimer = new ConnectionController(session);
		// startMonitoring re-reads coverage each time but registers the connectivity receiver only
		// once, so repeated connects do not stack receivers.
		session.keepAliveTimer.startMonitoring();
			
		if (session.wimSession != null) {
			session.wimSession.disconnect();
			session.wimSession.close();
		}
		session.wimSession = new Communicator(MeetingService.CONNECTION, session.buildConnectionConfig());
		session.wimSession.setRedirectAddress((String) session.clientSession.getValue("redirect-address"));
		session.settings.setCommunicator(session.wimSession);
		
		// end a call still open from the previous connection
		if (session.meetingSession.currentMeeting != null
				&& session.meetingSession.currentMeeting.getCount() != null) {
			session.meetingSession.activeCall.endCall();
		}
		
		session.networkListener = new LoginCallback(session);
		session.pingHandler = new PingTimeoutHandler(session);
		session.connectionListener = new SessionLogoutHandler(session);
		
		session.wimSession.addListener(session.networkListener);
		session.wimSession.addListener(session.pingHandler);
		session.wimSession.addListener(session.connectionListener);

		session.wimSession.addListener(session.clientSession);
		session.meetingSession.registerListeners();

		// Called last so every listener is attached before the open. Without coverage, reconnect
		// returns early and retries after 60000 ms. When a relogin is pending, it runs relogin
		// instead.
		session.keepAliveTimer.reconnect();
	}
}
