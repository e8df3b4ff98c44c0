package com.mirovel.wim.j2me.io.service;

/**
 * <p>Title: ProgressListener</p>
 * <p>Description: Callback for managing progress display.</p>
 *
 */
public interface ProgressListener {

    /**
     * Callback method to report progress.
     *
     * @param aniId <code>int</code> animation ID.
     */
    void onProgress(int aniId);

    /**
     * Callback method to start progress display.
     */
    void onStart();

    /**
     * Callback method to stop.
     */
    void onFinish();
}
