/*
 * Logs the session out and tells each LogoutListener whether that worked. run picks the
 * "ldapauthentication" logout URI for RSA sessions and "authentication" for all others, sends the
 * packet through the logout service, and lets AuthCommands.checkLogout judge the reply against the
 * session. On success every listener gets onLogout. StateException, DetailedException and any
 * other exception call onLogoutError instead, while a ValidationException is dropped with no
 * listener call.
 */
package com.mirovel.wim.j2me.io.service.impl;

import com.mirovel.wim.api.AuthCommands;
import com.mirovel.wim.errors.DetailedException;
import com.mirovel.wim.errors.StateException;
import com.mirovel.wim.errors.ValidationException;
import com.mirovel.wim.j2me.io.listener.LogoutListener;
import com.mirovel.wim.model.Message2;
import com.mirovel.wim.meeting.Packet;
import com.mirovel.wim.meeting.PacketFactory;
import com.mirovel.wim.meeting.Response;

final class LogoutTask implements Runnable {
    LogoutTask(final LogoutService logoutService) {
        this.logoutService = logoutService;
    }
    
    final LogoutService logoutService;

    @Override
    public final void run() {
        try {
            Message2 session = logoutService.getSession();
            Packet req = PacketFactory.create();
            req.setCookie(session.getCookie());
            // This mirrors LoginTask, which logs RSA users in through the ldapauthentication URI.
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

            // The session is read from the service again here. An exception thrown by checkLogout
            // skips onLogout and lands in one of the catch blocks below.
            AuthCommands.checkLogout(logoutService.getSession(), res);
            for (int i = 0; i < logoutService.listeners.size(); i++) {
                LogoutListener ls = (LogoutListener)logoutService.listeners.elementAt(i);
                ls.onLogout();
            }
        } catch (StateException e) {
            e.printStackTrace();
            for (int i = 0; i < logoutService.listeners.size(); i++) {
                LogoutListener ls = (LogoutListener)logoutService.listeners.elementAt(i);
                ls.onLogoutError();
            }
        } catch (DetailedException e) {
            for (int i = 0; i < logoutService.listeners.size(); i++) {
                LogoutListener ls = (LogoutListener)logoutService.listeners.elementAt(i);
                ls.onLogoutError();
            }
        } catch (ValidationException e) {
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
