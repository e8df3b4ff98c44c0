/*
 * Holds a service and a ready flag until run() is called; run() then calls onStateChanged(ready)
 * on each registered listener in turn.
 */
package com.mirovel.wim.j2me.io.service.impl;

import com.mirovel.wim.j2me.io.listener.ConnectionListener;

/**
 * Runnable that tells the authentication listeners the connection state, in queue order.
 */
final class AuthStateTask implements Runnable {
    final AuthenticationService service;
    final boolean ready;

    AuthStateTask(final AuthenticationService service, final boolean ready) {
        this.service = service;
        this.ready = ready;
    }

    @Override
    public final void run() {
        // The size is read again on each pass, so a listener added during the loop is also called;
        // any element that is not a ConnectionListener throws ClassCastException.
        for (int i = 0; i < service.listeners.size(); i++) {
            ((ConnectionListener) service.listeners.elementAt(i)).onStateChanged(ready);
        }
    }
}
