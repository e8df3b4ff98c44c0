/*
 * Implements the IoHandler callbacks for a service session, turning them into state changes on the
 * shared SessionManager and "Fuze Login" broadcasts carrying result, progress or message extras. A
 * successful login arrives through onMessage, or through onReset with null params. It resets
 * sessionInfo, sends the username, sets state 1 and broadcasts result 200. onText handles the
 * identified user. For connection state 0 it configures the session, reports progress and drives
 * the property and authentication services; otherwise it retries. Errors and update requests
 * become result-400 broadcasts or messageNotifier messages, chosen by whether the connection state
 * is 0.
 */
package com.mirovel.fuze.android.control;

import android.content.Intent;

import com.mirovel.fuze.android.R;
import com.mirovel.fuze.android.meeting.ItemCollection;
import com.mirovel.fuze.android.meeting.ItemInfo;
import com.mirovel.fuze.android.logging.Logger;
import com.mirovel.wim.j2me.io.listeners.IoHandler;
import com.mirovel.wim.j2me.io.service.ResponseHandler;
import com.mirovel.wim.j2me.io.service.ServiceNames;
import com.mirovel.wim.j2me.io.service.StateListener;
import com.mirovel.wim.model.ParamMap;
import com.mirovel.wim.model.Request;

import java.text.MessageFormat;

/**
 * Login listener
 * <p>
 * Handles connection and login events and reports them to the UI by broadcasts.
 */
public final class LoginListener2 extends BaseServiceListener implements IoHandler {

	LoginListener2(SessionManager controller) {
		super(controller);
	}

	@Override
	public final void onConnect() {
		// Only logs and asks mediaController to force a relogin; the connection state is not
		// changed here.
		Logger.debug("onConnectionResumeFailed");
		controller.mediaController.forceRelogin();
	}

	@Override
	public final void onDisconnect() {
		controller.setState(1);
		controller.mediaController.reset();
	}

	@Override
	public final void setEnabled(boolean enabled) {
		Logger.debug("Connection broken: " + enabled);

		// State 2 cancels the connectionListener. State 0 shows a cannot-connect error only if a
		// session exists. Any other state passes the flag on to mediaController.
		if (controller.getConnectionState() == 2) {
			controller.connectionListener.cancel();

		} else if (controller.getConnectionState() == 0) {
			if (controller.session != null) {
				showError(controller.getContext().getString(R.string.TEXT_ERROR_CANNOT_CONNECT));
			}

		} else {
			controller.mediaController.onConnectionBroken(enabled);
		}
	}

	@Override
	public final void onMessage(ParamMap params) {
		// Runs before the null check below, so from onReset mediaHelper.process receives null.
		controller.mediaHelper.process(params);

		controller.sessionInfo.reset();
		controller.sendUsername();
		controller.setState(1);

		// The flag is set only from non-null params; any value other than exactly "yes", including
		// a missing one, gives false.
		if (params != null) {
			String soRmi = params.lookup("so-rmi");
			controller.sessionInfo.setSoRmi("yes".equals(soRmi));
		}

		// notify UI.
		Intent loginUI = new Intent("Fuze Login");
		// Result 200 marks a successful login for receivers of the "Fuze Login" action.
		loginUI.putExtra("result", 200);

		controller.getContext().sendBroadcast(loginUI);
	}

	@Override
	public final void onReset() {
		onMessage(null);
	}

	@Override
	public final void onText(String connUser) {
		controller.mediaController.reset();
		// The name is stored before branching, so both paths see it.
		controller.clientSession.store("real_username", connUser);

		// Any state other than 0 only sets state 1 and retries; the setup steps below run only for
		// state 0.
		if (controller.getConnectionState() != 0) {
			controller.setState(1);
			controller.sessionInfo.retry();
		} else {

			if (controller.clientSession.isPersistent()) {
				// initialize the media helper with the stored session params.
				controller.mediaHelper.process(controller.clientSession.getParams());
			}

			controller.session.configure(controller.clientSession);


			// update progress bar.
			Intent loginUI = new Intent("Fuze Login");
			// Reports progress 50, with the getting-policies text as the step label.
			loginUI.putExtra("progress", 50);
			loginUI.putExtra("step", controller.getContext().getString(
					R.string.TEXT_GETTING_POLICIES));
			controller.getContext().sendBroadcast(loginUI);

			// Non-persistent sessions push a single "online-status" = "offline" item to the
			// property service, cast to ResponseHandler.
			if (!controller.clientSession.isPersistent()) {
				ResponseHandler helper = (ResponseHandler) controller.session
						.getService(ServiceNames.propertyService);
				ItemCollection items = new ItemCollection();
				items.addItem(new ItemInfo("online-status",
						"offline"));

				helper.onResult(items);
			}

			StateListener helper2 = (StateListener) controller.session
					.getService(ServiceNames.authenticationService);

			controller.clientSession.getParams();
			// Drives the authentication service through its StateListener onError callback with
			// the argument "RSA".
			helper2.onError("RSA");
		}
	}

	@Override
	public final void onStatus(String text, int errorCode) {
		// Locking on the controller stops this reset and broadcast from interleaving with other
		// code synchronized on the same controller.
		synchronized (controller) {
			controller.reset();

			Intent errorUI = new Intent("Fuze Login");
			errorUI.putExtra("result", 400);

			String message2Show = null;
			// Non-empty text takes priority. Otherwise code 1 returns with no broadcast, though
			// reset has already run. Code 2 uses the account-expired text, and any other code
			// broadcasts 400 with a null message.
			if (text != null && !text.equals("")) {
				message2Show = text;
			} else {
				switch (errorCode) {
				case 1:
					return;
				case 2:
					message2Show = controller.getContext().getString(
							R.string.TEXT_ACCOUNT_EXPIRED);
					break;
				default:
					break;
				}
			}

			errorUI.putExtra("message", message2Show);

			controller.getContext().sendBroadcast(errorUI);

		}
	}

	@Override
	public final void onRequest(Request request) {
		if (request != null) {
			String message;
			// Unsupported requests get the OS warning. Non-mandatory ones show an info message
			// with flag true and return without touching login state. Mandatory ones get the
			// update warning.
			if (request.isUnsupported()) {
				message = controller
						.getContext()
						.getString(R.string.TEXT_WARING_OS_NOT_SUPPORTED);

			} else {
				if (!request.isMandatory()) {
					message = MessageFormat.format(controller.getContext()
							.getString(R.string.TEXT_INFO_UPDATE), controller
							.getContext().getString(R.string.app_name));
					controller.messageNotifier.showMessage(message, true);
					return;
				}

				message = MessageFormat.format(controller.getContext()
						.getString(R.string.TEXT_WARNING_UPDATE), controller
						.getContext().getString(R.string.app_name));
			}

			// In state 0 the warning goes out as a 400 login failure; otherwise a login retry is
			// requested and the message is shown with flag false.
			if (controller.getConnectionState() == 0) {
				Intent errorUI = new Intent("Fuze Login");
				errorUI.putExtra("result", 400);
				errorUI.putExtra("message", message);
				controller.getContext().sendBroadcast(errorUI);
			} else {
				controller.retryLogin();
				controller.messageNotifier.showMessage(message, false);
			}
		}
	}
}
