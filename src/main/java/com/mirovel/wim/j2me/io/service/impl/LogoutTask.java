package com.mirovel.wim.j2me.io.service.impl;

import com.mirovel.wim.exception.ConferenceException;
import com.mirovel.wim.exception.RetryException;
import com.mirovel.wim.exception.SessionException;
import com.mirovel.wim.j2me.io.listener.LogoutListener;
import com.mirovel.wim.model.AuthContext;
import com.mirovel.wim.protocol.packet.AuthCommands;
import com.mirovel.wim.meeting.Packet;
import com.mirovel.wim.meeting.PacketFactory;
import com.mirovel.wim.meeting.Response;

/**
 * Runnable that logs the session out and tells logout listeners whether it succeeded.
 */
final class LogoutTask implements Runnable {
    LogoutTask(final LogoutService logoutService) {
        this.logoutService = logoutService;
    }
    
    final LogoutService logoutService;

    @Override
    public final void run() {
        try {
            AuthContext session = logoutService.getSession();
            Packet req = PacketFactory.create();
            req.setCookie(session.getCookie());
            // RSA sessions log out through the same LDAP URI pair that the login used.
            if ("RSA".equals(session.getAuthType())) {
                req.setUriPair("ldapauthentication", "logout");
            } else {
                req.setUriPair("authentication", "logout");
            }
            req.setDescription("Logout Request");
            Response res = logoutService.dispatch(req);

            String status = "Logout Response, " + res.getStatusMessage();
            res.toString();
            LogoutService.log(status);

            AuthCommands.processLogout(logoutService.getSession(), res);
            // onLogout is called only after processLogout returns without throwing.
            for (int i = 0; i < logoutService.listeners.size(); i++) {
                LogoutListener ls = (LogoutListener)logoutService.listeners.elementAt(i);
                ls.onLogout();
            }
        } catch (ConferenceException e) {
            e.printStackTrace();
            for (int i = 0; i < logoutService.listeners.size(); i++) {
                LogoutListener ls = (LogoutListener)logoutService.listeners.elementAt(i);
                ls.onLogoutError();
            }
        } catch (SessionException e) {
            // Conference, session and other errors all end in onLogoutError. Only a retry ends
            // with no listener call.
            for (int i = 0; i < logoutService.listeners.size(); i++) {
                LogoutListener ls = (LogoutListener)logoutService.listeners.elementAt(i);
                ls.onLogoutError();
            }
        } catch (RetryException e) {
            // logout is not retried
        } catch (Exception e) {
            e.printStackTrace();
            for (int i = 0; i < logoutService.listeners.size(); i++) {
                LogoutListener ls = (LogoutListener)logoutService.listeners.elementAt(i);
                ls.onLogoutError();
            }
        }
    }
}
