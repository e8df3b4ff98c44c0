/*
 * Reacts to server requests to re-login or restart the session. A positive time window schedules a
 * delayed relogin, and a zero or negative one relogs at once. Close and clear events reset the
 * session and restart the login activity.
 */
package com.mirovel.fuze.android.control;

import android.content.Intent;

import com.mirovel.wim.j2me.io.listeners.ChatListener;

import java.util.Random;

/**
 * Listener for server requests to re-login or restart the session.
 */
public final class ReconnectHandler extends BaseServiceListener implements ChatListener {

	ReconnectHandler(SessionManager manager) {
		super(manager);
	}

	public final void onChatOpen() {
	}
	
	public final void onChatUpdate(int maxTime) {
		if (manager.getConnectionState() == 0) {
			onChatClose();
		}

		if (maxTime > 0) {
			// The delay is drawn in whole seconds below maxTime - 1. For example, maxTime 5 gives
			// nextInt(4), which is 0 to 3 seconds or 0 to 3000 ms. A maxTime of 1 or 2 gives a
			// bound of 1 and therefore a delay of 0.
			Random random = new Random();
			// nextInt needs a positive bound
			int delay = random.nextInt(Math.max(maxTime - 1, 1));
			manager.mediaController.scheduleRelogin(delay * 1000);
		} else {
			manager.mediaController.markOutOfCoverage();
			manager.mediaController.cancelReconnectTimer();
			if (manager.sessionInfo != null) {
				manager.sessionInfo.clear();
			}
			manager.mediaController.relogin();
		}
	}

	public final void onChatClose() {
		manager.mediaController.cancelReconnectTimer();
		manager.setState(0);
		manager.reset();		
		// The restart intent carries the session id as the username extra. Its flags start a new
		// task and clear any activities above the target.
		Intent authIntent = new Intent("com.mirovel.fuze.android.action.RESTART");
		authIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		authIntent.putExtra("com.mirovel.fuze.android.username", manager.getSessionId());
		manager.getContext().startActivity(authIntent);	
	}

	public final void onChatClear() {
		onChatClose();
	}
}
