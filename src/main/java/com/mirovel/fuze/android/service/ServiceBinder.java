/*
 * Gives a bound client the service's session controller and the meeting and media state that
 * controller exposes; getSession and getMediaState return null while the service holds no
 * controller.
 */
package com.mirovel.fuze.android.service;

import android.os.Binder;

import com.mirovel.fuze.android.control.MeetingView;
import com.mirovel.fuze.android.control.SessionControl;
import com.mirovel.fuze.android.http.SessionStore;
import com.mirovel.fuze.android.notify.Notifier;

public final class ServiceBinder extends Binder {
	final FuzeService service;
	public ServiceBinder(FuzeService svc) {
		this.service = svc;
	}
	public final SessionControl getController() {
		return service.control;
	}
	public final void dispatch(Notifier notifier) {
		// Sets the notifier as the controller's listener.
		service.control.setListener(notifier);
	}
	public final MeetingView getSession() {
		return service.control != null ? service.control.getInfo() : null;
	}
	public final SessionStore getMediaState() {
		return service.control != null ? service.control.getSessionInfoProvider() : null;
	}
}
