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
     * Runs the login (the message is the redirect address, null for a fresh login).
     */
    @Override
    public final void run() {
        // performLogin runs on whichever thread executes this runnable, so callers choose the
        // thread by where they post it.
        controller.performLogin(message);
    }
}
