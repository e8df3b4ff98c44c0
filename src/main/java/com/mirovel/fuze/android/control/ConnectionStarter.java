/*
 * Runnable that swaps the SessionManager's service session for a fresh ServiceManager and starts
 * connecting, with all state kept on that shared controller. It stops any old session, builds the
 * new one with every service name and the controller's transport config, and points it at the
 * stored "redirect-address". It then hands the session to mediaHelper, attaches three new
 * listeners, configures it, loads sessionInfo and finally asks mediaController to reconnect.
 */
package com.mirovel.fuze.android.control;

import com.mirovel.wim.connection.ServiceManager;
import com.mirovel.wim.j2me.io.service.ServiceNames;

/**
 * Connection starter
 * <p>
 * Replaces the current service session with a new one and starts connecting.
 */
final class ConnectionStarter implements Runnable {
	final SessionManager controller;
	
	ConnectionStarter(SessionManager controller) {
		this.controller = controller;
	}

	@Override
	public final void run() {
		// Created only on the first run; later runs reuse the same instance, so the reconnect call
		// at the end always has a target.
		if (controller.mediaController == null) {
			controller.mediaController = new ReconnectManager(controller);
		}

		if (controller.session != null) {
			// The old session is paused and stopped before the field is overwritten.
			controller.session.pause();
			controller.session.stop();
		}

		controller.session = new ServiceManager(ServiceNames.allServiceNames,
				controller.createTransportConfig());

		// The cast assumes the stored value is a String; any other type throws ClassCastException
		// here.
		String server = (String) controller.clientSession
				.lookup("redirect-address");
		controller.session.setAddress(server);
		controller.mediaHelper.setSession(controller.session);

		// mediaSession is started only when a provider exists and already holds a session.
		if (controller.sessionInfo.provider != null
				&& controller.sessionInfo.provider.getSession() != null) {
			controller.sessionInfo.mediaSession.start();
		}

		// Listeners are rebuilt on each run and registered before configure and reconnect are
		// called.
		controller.uiListener = new LoginListener2(controller);
		controller.presenceListener = new PingTimeoutHandler(controller);
		controller.connectionListener = new ReconnectHandler(
				controller);
		controller.session.addListener(controller.uiListener);
		controller.session.addListener(controller.presenceListener);
		controller.session.addListener(controller.connectionListener);
		controller.session.configure(controller.clientSession);
		controller.sessionInfo.load();
		controller.mediaController.reconnect();
	}
}
