package com.mirovel.fuze.android.control;

/**
 * Runnable for message handling.
 */
final class SessionMessageRunnable implements Runnable {

    final String message;

    final AppSession controller;

    SessionMessageRunnable(AppSession controller, String message) {
        this.controller = controller;
        this.message = message;
    }

    /**
     * Execute message handling method.
     */
    @Override
    public final void run() {
        // handleMessage runs on whichever thread executes this runnable, so callers choose the
        // thread by where they post it.
        controller.handleMessage(message);
    }
}
