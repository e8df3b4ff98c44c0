package com.mirovel.wim.j2me.io.service;

/**
 * <p>Title: ReadyListener</p>
 * <p>Description: Callback for ready notifications.</p>
 *
 */
public interface ReadyListener {

    /**
     * Callback method for ready notifications.
     */
    void onReady();
}
