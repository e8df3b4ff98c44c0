/*
 * Binder handed to clients that bind to the service. It gives them direct access to the service's
 * session control object and, through it, to the callback, state and media manager.
 */
package com.mirovel.fuze.android.service;

import android.os.Binder;

import com.mirovel.fuze.android.control.SessionControl;
import com.mirovel.fuze.android.control.ControlHost;
import com.mirovel.fuze.android.notification.Notifier2;
import com.mirovel.fuze.android.service2.SessionState;

public final class FuzeBinder extends Binder {
  final FuzeService service;
  
  public FuzeBinder(FuzeService fuzeService) {
    service = fuzeService;
  }

  public final SessionControl getControl() {
    return service.control;
  }

  public final void setCallback(Notifier2 callback) {
    // Unlike the getters below, this has no null check, so call it only after the service's
    // onCreate has created the control.
    service.control.setCallback(callback);
  }

  public final ControlHost getState() {
    // Returns null until onCreate sets the control.
    return service.control != null ? service.control.getState() : null;
  }

  public final SessionState getSessionState() {
    return service.control != null ? service.control.getMediaManager() : null;
  }
}
