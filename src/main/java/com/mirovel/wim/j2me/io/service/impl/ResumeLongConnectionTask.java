/*
 * Resumes a long-lived connection by building a resume request from the session, sending it with
 * service.send and checking the reply with AuthCommands.checkResume. The command family depends on
 * the session status, and optional headers are copied from session attributes only when present.
 * Coded, conflict and other WimException failures go to AuthenticationService.handleResumeFailure.
 * A DetailedException closes the service, and anything else is logged and raised as a warning.
 */
package com.mirovel.wim.j2me.io.service.impl;

import com.mirovel.fuze.android.logging.Logger;
import com.mirovel.wim.errors.CodedException;
import com.mirovel.wim.errors.ConflictException;
import com.mirovel.wim.errors.DetailedException;
import com.mirovel.wim.errors.StatusException;
import com.mirovel.wim.errors.WimException;
import com.mirovel.wim.j2me.io.listener.ConnectionListener;
import com.mirovel.wim.model.Message2;
import com.mirovel.wim.api.AuthCommands;
import com.mirovel.wim.api.PacketFactory;
import com.mirovel.wim.api.RequestPacket;
import com.mirovel.wim.api.Response;

/**
 * Sends an authentication resume on the session cookie. Listeners get onClose only if
 * checkResume returns without throwing.
 */
final class ResumeLongConnectionTask
  implements Runnable
{
  final AuthenticationService service;
  
  ResumeLongConnectionTask(AuthenticationService service)
  {
    this.service = service;
  }
  
  @Override
  public final void run() {
    try {
      Message2 session = service.getSession();
      RequestPacket p = PacketFactory.newPacket();
      p.setCookie(session.getSubject());
      // An RSA status selects ldapauthentication; every other status, including null, uses
      // authentication.
      if ("RSA".equals(session.getStatus())) {
        p.setCommand("ldapauthentication", "resume");
      } else {
        p.setCommand("authentication", "resume");
      }
      
      String realUsername = (String)session.getAttribute("real_username");
      // The real_username attribute, when set, is sent as the user instead of the session code.
      p.setHeader("user", realUsername == null ? session.getCode() : realUsername);
      // device-id, connection-timeout and expiration-time headers are added only when the session
      // holds a value, so absent ones are omitted rather than sent empty.
      if (session.getPayload() != null) {
        p.setHeader("device-id", session.getPayload());
      }
      
      String connectionTimeout = (String)session.getAttribute("connection-timeout");
      if (connectionTimeout != null) {
        p.setHeader("connection-timeout", connectionTimeout);
      }
      
      String expirationTime = (String)session.getAttribute("expiration-time");
      if (expirationTime != null) {
        p.setHeader("expiration-time", expirationTime);
      }
      
      p.setBody("Resume Long Connection Request");
      Response response = service.send(p);
      AuthenticationService.logMessage("Resume Long Connection Response, " + response.getStatusMessage());
      response.toString();
      // checkResume is given a fresh getSession() result rather than the session read at the start
      // of run.
      AuthCommands.checkResume(service.getSession(), response);
      
      for (int i = 0; i < service.listeners.size(); i++) {
        ((ConnectionListener)service.listeners.elementAt(i)).onClose();
      }
    } catch (CodedException | ConflictException ce) {
      AuthenticationService.handleResumeFailure(service);
    }
    catch (DetailedException p) {
      p.getDetail();
      service.notifyClosed();
    }
    catch (StatusException p) {
      // A StatusException only reports the connection as down.
      service.onConnectionChanged(false);
    }
    catch (WimException p) {
      p.printStackTrace();
      AuthenticationService.handleResumeFailure(service);
    }
    catch (Exception p) {
      p.printStackTrace();
      Logger.debug("Exception Resume Long Connection - " + p);
      service.notifyWarning(p.getMessage());
    }
  }
}
