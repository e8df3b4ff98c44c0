/*
 * Handles logout and relogin pushes for the current session, and queues a LogoutTask through
 * runSafely when ready; reset simply reruns onReady. accepts consumes every 409 response but
 * notifies LogoutListener listeners only when the cookie matches the session name. A 444 is
 * consumed only with a matching cookie, and each listener gets retryLogout with the value from
 * AuthCommands.parseTosValue.
 */
package com.mirovel.wim.j2me.io.service.impl;

import com.mirovel.wim.j2me.io.listener.LogoutListener;
import com.mirovel.wim.j2me.io.service.BaseService;
import com.mirovel.wim.j2me.io.service.ReadyListener;
import com.mirovel.wim.j2me.io.service.SessionService;
import com.mirovel.wim.api.AuthCommands;
import com.mirovel.wim.api.Response;

public class LogoutService extends BaseService implements ReadyListener, SessionService
{
  private static Class listenerClass = LogoutListener.class;
  
  @Override
  protected final Class getListenerClass()
  {
    return listenerClass;
  }
  
  @Override
  public final boolean accepts(Response p) {
    if (409 == p.getStatusCode()) {
      if (p.getCookieValue().equals(getSessionName()))
      {
        String msg = "Logout Push, " + p.getStatusMessage();
        p.toString();
        logMessage(msg);
        
        for (int i = 0; i < listeners.size(); i++)
          ((LogoutListener)listeners.elementAt(i)).onLogoutSuccess();
      }
      // A 409 carrying another session's cookie is still reported as handled, unlike a 444 with a
      // foreign cookie, which falls through to false.
      return true;
    }
    if ((444 == p.getStatusCode()) && 
      (p.getCookieValue().equals(getSessionName()))) {
      String msg = "Relogin Push, " + p.getStatusMessage();
      p.toString();
      logMessage(msg);
      
      int tosVersion = AuthCommands.parseTosValue(p);
      for (int i = 0; i < listeners.size(); i++) {
        ((LogoutListener)listeners.elementAt(i)).retryLogout(tosVersion);
      }
      
      return true;
    }
    
    return false;
  }
  
  @Override
  public final void onReady() {
    runSafely(new LogoutTask(this));
  }

  @Override
  public final void reset() {
    onReady();
  }
}
