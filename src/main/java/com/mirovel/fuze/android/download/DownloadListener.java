/*
 * Receives a Downloader and an extra value for each forwarded event.
 */
package com.mirovel.fuze.android.download;

public interface DownloadListener {
    void onEvent(Downloader d, Object extra);
}
