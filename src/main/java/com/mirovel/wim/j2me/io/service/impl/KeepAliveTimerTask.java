/*
 * Timer callback that asks the keep-alive service for a keep-alive while that service still holds
 * a timer, and cancels itself once the timer field is null.
 */
package com.mirovel.wim.j2me.io.service.impl;

import java.util.TimerTask;

final class KeepAliveTimerTask extends TimerTask {
    KeepAliveTimerTask(final KeepAliveService keepAliveService) {
        this.keepAliveService = keepAliveService;
    }
    final KeepAliveService keepAliveService;

    @Override
    public final void run() {
        if (keepAliveService.timer != null) {
            keepAliveService.requestKeepAlive();
        } else {
            cancel();
        }
    }
}
