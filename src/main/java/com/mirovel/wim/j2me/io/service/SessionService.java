package com.mirovel.wim.j2me.io.service;

/**
 * Restarts the keep-alive timer (KeepAliveService).
 */
public interface SessionService {

    void reset();
}
