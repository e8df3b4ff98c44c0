/*
 * Handles server-pushed error, session-expiry, redirect and maintenance events for a
 * SessionManager. The manager's connection state decides each time whether to broadcast a result
 * to the login screen or to go through the reconnect logic. ReconnectHandler extends this class
 * with restart handling.
 */
package com.mirovel.fuze.android.control;

import android.content.Intent;

import com.mirovel.fuze.android.R;
import com.mirovel.fuze.android.logging.Logger;
import com.mirovel.wim.j2me.io.listeners.BaseListener;

/**
 * Common listeners for events requested by server.
 */
public class BaseServiceListener implements BaseListener {
	protected SessionManager manager;

	BaseServiceListener(SessionManager manager) {
		this.manager = manager;
	}

	public final void onMessageText(String message) {
		Logger.debug("onCommunicationError: " + message);
		
		// In state 0 the session is reset under the manager's lock and a login result of 400
		// carrying the server text is broadcast. In state 3 the reconnecting flag is cleared
		// before the broken connection is reported.
		if (manager.getConnectionState() == 0) {
			synchronized (manager) {
				manager.reset();
				Intent authIntent = new Intent("Fuze Login");
				authIntent.putExtra("result", 400);
				authIntent.putExtra("message", message);
				manager.getContext().sendBroadcast(authIntent);
			}
		} else if (manager.getConnectionState() == 3) {
			manager.mediaController.reconnecting = false;
			manager.mediaController.onConnectionBroken(false);
		}
	}
	
	public final void onClose() {
		Logger.debug("Invalid cookie");
		Logger.noOp();
		if (manager.sessionInfo != null) {
			manager.sessionInfo.clear();
		}
		manager.mediaController.relogin();
	}

	public final void onNotify(String message) {
		Logger.debug("onRedirect: " + message);
		// The redirect target is only followed while a session object exists.
		if (manager.session != null) {
			manager.connectAsync(message);
		}		
	}
	
	public final void onLog(String message) {
		Logger.debug("onServerMaintenance: " + message);
		// A null or empty server text falls back to the localized maintenance message.
		String alertMessage = message != null && !"".equals(message) ?
				message : manager.getContext().getString(R.string.TEXT_ERROR_SERVER_MAINTENANCE);

		int state = manager.getConnectionState();
		// Outside state 0 the user is alerted and the connection listener is told of the
		// disconnect. In state 0 the failure goes to the login screen as result 400 instead.
		if (state != 0) {
			manager.uiListener.showMessage(alertMessage, false);
			manager.disconnect();
			manager.connectionListener.onDisconnect();
		} else {
			manager.disconnect();
			Intent authIntent = new Intent("Fuze Login");
			authIntent.putExtra("result", 400);
			authIntent.putExtra("message", alertMessage);
			manager.getContext().sendBroadcast(authIntent);
		}
	}
}
