/*
 * Receives the file name of a download the manager hands off instead of starting.
 */
package com.mirovel.fuze.android.download;

public interface DownloadCallback {
    void onFileReady(String fileName);
}
