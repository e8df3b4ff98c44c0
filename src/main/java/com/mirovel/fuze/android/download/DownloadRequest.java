/*
 * Pairs a url and file name for a queued download with its manager. Equality compares only the
 * file name, case-sensitively, against another request or a String, unlike the manager's
 * case-insensitive lookups.
 */
package com.mirovel.fuze.android.download;

final class DownloadRequest {
    final DownloadManager manager;
    String url;
    String fileName;

    public DownloadRequest(DownloadManager mgr, String urlString, String fileName) {
        this.manager = mgr;
        this.url = urlString;
        this.fileName = fileName;
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj instanceof DownloadRequest)
            return ((DownloadRequest) obj).fileName.equals(this.fileName);
        if (obj instanceof String)
            return obj.toString().equals(this.fileName);
        return false;
    }
}
