/*
 * Advances the wim session by one tick when run; the wim session must exist at that point.
 */
package com.mirovel.fuze.android.control;

/**
 * Runnable for session ticks.
 */
final class SessionTickRunnable implements Runnable {

    final AppSession controller;

    SessionTickRunnable(AppSession controller) {
        this.controller = controller;
    }

    @Override
    public final void run() {
        controller.wimSession.tick();
    }
}
