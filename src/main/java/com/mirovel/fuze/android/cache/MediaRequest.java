package com.mirovel.fuze.android.cache;

/**
 * A queued URL and file name. The URL is replaced when the same file is requested again.
 */
final class MediaRequest {
    final MediaCacheManager manager;
    String url;
    String fileName;

    MediaRequest(MediaCacheManager manager, String url, String fileName) {
        this.manager = manager;
        this.url = url;
        this.fileName = fileName;
    }
}
