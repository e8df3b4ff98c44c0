package com.mirovel.wim.j2me.io.service;

/**
 * Logs the session out (LogoutService; reset = onReady, the /authentication/logout request).
 */
public interface SessionService {

    void reset();
}
