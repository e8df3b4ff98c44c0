/*
 * Performs the connect and login steps off the UI thread and posts progress broadcasts at 0 and 30
 * for the login screen. After a successful connect it hands the client session to the
 * authentication service.
 */
package com.mirovel.fuze.android.control;

import android.content.Intent;

import com.mirovel.fuze.android.R;
import com.mirovel.wim.j2me.io.service.ServiceNames;
import com.mirovel.wim.j2me.io.service.StateListener;

/**
 * Initiates login process in the background thread.
 */
final class LoginTask implements Runnable {

	final SessionManager manager;
	final String key;
	
	LoginTask(SessionManager manager, String key) {
		this.manager = manager;
		this.key = key;
	}

	public final void run() {
		Intent intent = new Intent("Fuze Login");
		intent.putExtra("step", manager.context.getString(R.string.TEXT_CONNECTING));		
		intent.putExtra("progress", 0);
		manager.context.sendBroadcast(intent);
		// The reconnect manager is created once and kept across later logins.
		if (manager.mediaController == null) {
			manager.mediaController = new ReconnectManager(manager);
		}
	
		// If connect fails, nothing further is broadcast from here.
		if (manager.connect(key)) {
			intent = new Intent("Fuze Login");
			intent.putExtra("step", manager.context.getString(R.string.TEXT_LOGGING_IN));
			intent.putExtra("progress", 30);
			manager.context.sendBroadcast(intent);
			// Without a key, the stored session info is reset and reloaded before the
			// authentication service is set up.
			if (key == null) {
				manager.sessionInfo.reset();
				manager.sessionInfo.load();
			}
			
			StateListener authService = (StateListener) manager.session.getService(
				ServiceNames.authenticationService);
			authService.setSession(manager.clientSession);
		}
	}
}
