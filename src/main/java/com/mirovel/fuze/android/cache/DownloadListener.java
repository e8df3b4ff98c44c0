package com.mirovel.fuze.android.cache;

/**
 * Called on each downloader state change and progress step; read the state from
 * sender.getState().
 */
public interface DownloadListener {
    void onDownloadEvent(Downloader sender, Object status);
}
