/*
 * Reacts to logout outcomes from the io layer and inherits the error, redirect and maintenance
 * handling. A successful logout stops the keep-alive timer, sets login state 0, broadcasts
 * "fuze-logged-out" and resets the session. A retry request either schedules a randomized relogin
 * or tears down the connection and logs in again right away.
 */
package com.mirovel.fuze.android.control;

import android.content.Intent;

import com.mirovel.wim.j2me.io.listener.LogoutListener;

import java.util.Random;

/**
 * Listener for logout results.
 */
public final class SessionLogoutHandler extends CommunicationListener implements LogoutListener {
    SessionLogoutHandler(AppSession controller) {
        super(controller);
    }

    @Override
    public final void onLogoutSuccess() {
    }

    @Override
    public final void retryLogout(int retryInSeconds) {
        // In state 0 the local logout completes first, and the retry below still runs after it.
        if (controller.getConnectionState() == 0) {
            onSuccessfulLogout();
        }

        if (retryInSeconds > 0) {
            // random delay below the requested retry interval
            final int randomRetryInSeconds = new Random().nextInt(Math.max(1, retryInSeconds - 1));
            controller.keepAliveTimer.scheduleRelogin(randomRetryInSeconds * 1000);
        } else {
            // A zero or negative retry breaks the connection, stops the timer and deactivates any
            // meeting before an immediate relogin.
            controller.keepAliveTimer.markConnectionBroken();
            controller.keepAliveTimer.cancelTimer();

            if (controller.meetingSession != null) {
                controller.meetingSession.deactivate();
            }

            controller.keepAliveTimer.relogin();
        }
    }

    @Override
    public final void onSuccessfulLogout() {
        System.out.println("Contoso - onSuccessfulLogout");
        controller.keepAliveTimer.cancelTimer();
        // The logout broadcast is sent before resetSession, so receivers still see the session's
        // state at that moment.
        controller.setLoginState(0);

        final Intent intent = new Intent("fuze-logged-out");
        controller.getBroadcastManager().sendBroadcast(intent);

        controller.resetSession();
    }

    @Override
    public final void logout() {
        onSuccessfulLogout();
    }
}
