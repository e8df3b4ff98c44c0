/*
 * Receives connection and login events from the communicator and routes them. Broken or failed
 * connections go to the connection controller's retry logic. Login success and failure become
 * "Fuze Login" broadcasts, and a first login continues with policies, presence and encryption
 * negotiation. Most handlers branch on the connection state, where 0 means no established session.
 */
package com.mirovel.fuze.android.control;

import android.content.Intent;

import com.mirovel.fuze.android.ResourceIds;
import com.mirovel.fuze.android.logging.Logger;
import com.mirovel.fuze.android.markup.Buddy;
import com.mirovel.fuze.android.markup.ChatRoster;
import com.mirovel.wim.j2me.io.listener.ConnectionListener;
import com.mirovel.wim.j2me.io.service.Authenticator;
import com.mirovel.wim.j2me.io.service.MeetingService;
import com.mirovel.wim.j2me.io.service.ResponseListener;
import com.mirovel.wim.model.Response;
import com.mirovel.wim.model.StringMap;

import java.text.MessageFormat;

/**
 * Listens for login requests and errors
 */
public final class LoginCallback extends CommunicationListener implements ConnectionListener {

	/**
	 * Creates a new <code>LoginCallback</code> instance
	 * 
	 * @param session
	 */
	LoginCallback(AppSession session) {
		super(session);
	}

	/**
	 * Called when resuming the connection failed.
	 */
	@Override
	public final void onOpen() {
		Logger.log("onConnectionResumeFailed");
		// Clears the connecting flag, retry count and broken flag before relogging, so relogin is
		// not refused as already connecting.
		controller.keepAliveTimer.reloginAfterFailure();
	}

	@Override
	public final void onClose() {
		controller.setLoginState(1);
		// Clears every retry flag and reactivates the meeting session.
		controller.keepAliveTimer.resetState();
	}

	/**
	 * Called when the connection is broken.
	 * 
	 * @param broken
	 *            passed on to the connection controller
	 */
	@Override
	public final void onStateChanged(boolean broken) {
		Logger.log("Connection broken: " + broken);
		// State 2 treats the break as a completed logout. State 0 reports a connection failure,
		// but only if a communicator exists. Any other state hands the break to the controller,
		// which reconnects or relogs.
		if (controller.getConnectionState() == 2) {
			controller.connectionListener.onSuccessfulLogout();
		} else if (controller.getConnectionState() == 0) {
			if (controller.wimSession != null) {
				onCommunicationError(controller.getContext().getString(
						ResourceIds.connection_failed));
			}
		} else {
			controller.keepAliveTimer.onConnectionBroken(broken);
		}
	}

	@Override
	public final void onRequest(StringMap list) {
		controller.settings.setPolicyList(list);
		controller.meetingSession.disconnect();
		controller.updateUsername();
		controller.setLoginState(1);
		if (list != null) {
			String so_rmi = list.get("so-rmi");
			// Sets the busy flag only for an exact "yes". A null list, as onReset passes, leaves
			// it unchanged.
			controller.meetingSession.setBusyFlag("yes".equals(so_rmi));
		}
		Intent intent = new Intent("Fuze Login");
		intent.putExtra("result", 200);
		controller.getBroadcastManager().sendBroadcast(intent);
	}

	@Override
	public final void onReset() {
		onRequest(null);
	}

	@Override
	public final void onMessage(String realName) {
		controller.keepAliveTimer.resetState();
		controller.clientSession.setValue("real_username", realName);
		// A nonzero state means the session was already up, so the meeting is reactivated.
		// Otherwise the first login continues below.
		if (controller.getConnectionState() != 0) {
			controller.setLoginState(1);
			controller.meetingSession.activate();
		} else {
			if (controller.clientSession.hasPolicies()) {
				controller.settings.setPolicyList(controller.clientSession.getPolicies());
			}
			controller.wimSession.addListener(controller.clientSession);
			Intent intent = new Intent("Fuze Login");
			intent.putExtra("progress", 50);
			intent.putExtra("step", controller.getContext()
					.getString(ResourceIds.login_step));
			controller.getBroadcastManager().sendBroadcast(intent);

			// Without policies, a roster with online-status set to offline is fed into the
			// presence service's result handler.
			if (!controller.clientSession.hasPolicies()) {
				ResponseListener response = (ResponseListener) controller.wimSession
						.getService(MeetingService.PRESENCE);
				ChatRoster offline = new ChatRoster();
				offline.add(new Buddy("online-status", "offline"));
				response.onResult(offline);
			}
			Authenticator auth = (Authenticator) controller.wimSession
					.getService(MeetingService.AUTH);
			controller.clientSession.getPolicies();
			auth.negotiateEncryption("RSA");
		}
	}

	/**
	 * Broadcasts a login failure with the given message, or a default one for
	 * the given mode when the message is empty.
	 * 
	 * @param errorMsg
	 *            the error message returned by the library
	 */
	@Override
	public final void onError(String errorMsg, int mode) {
		synchronized (controller) {
			controller.resetSession();
			Intent intent = new Intent("Fuze Login");
			intent.putExtra("result", 400);
			String defaultMsg = null;
			// With no message, mode 1 returns without broadcasting and mode 2 uses the
			// login-failed text. Other modes broadcast a null message. The session is already
			// reset in every case.
			if (errorMsg == null || errorMsg.equals("")) {
				switch (mode) {
				case 1:
					return;
				case 2:
					defaultMsg = controller.getContext().getString(ResourceIds.login_failed);
					break;
				default:
					break;
				}
				errorMsg = defaultMsg;
			}
			intent.putExtra("message", errorMsg);
			controller.getBroadcastManager().sendBroadcast(intent);
		}
	}

	/**
	 * Called by the library when the login fails. The error is reported to
	 * the user.
	 * 
	 * @param response
	 *            the Response object created from the error
	 */
	@Override
	public final void onResponse(Response response) {
		if (response != null) {
			String eMsg = null;
			if (response.isAuthError()) {
				eMsg = controller.getContext().getString(
						ResourceIds.auth_error);
			} else if (!response.isRecoverable()) {
				String brand = controller.getContext().getString(
						ResourceIds.brand_name);
				eMsg = MessageFormat.format(
						controller.getContext().getString(
								ResourceIds.unrecoverable_error), brand);
				// An unrecoverable error is shown here and returns, so it is neither broadcast nor
				// followed by a connection check.
				controller.eventListener.showMessage(eMsg, true);
				return;
			} else {
				String brand = controller.getContext().getString(
						ResourceIds.brand_name);
				eMsg = MessageFormat.format(controller.getContext()
						.getString(ResourceIds.recoverable_error), brand);
			}
			// Before login, the failure goes out as a result-400 broadcast. Once logged in, the
			// connection is checked and the message is shown instead.
			if (controller.getConnectionState() == 0) {
				Intent intent = new Intent("Fuze Login");
				intent.putExtra("result", 400);
				intent.putExtra("message", eMsg);
				controller.getBroadcastManager().sendBroadcast(intent);
			} else {
				controller.checkConnection();
				controller.eventListener.showMessage(eMsg, false);
			}
		}
	}

}
