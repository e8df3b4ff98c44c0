/*
 * Asks the manager's protocol handler for a screen update; setDisplay runs it on a new thread when
 * already connected.
 */
package com.mirovel.fuze.android.vnc;

final class ReleaseRunnable implements Runnable {

    final VncManager manager;

    ReleaseRunnable(VncManager manager)
    {
        this.manager = manager;
    }

    @Override
    public final void run()
    {
        this.manager.errorHandler.requestUpdate();
    }
}
