/*
 * Receives a file name and its not-found-retried flag when MediaCacheManager wants that file
 * fetched.
 */
package com.mirovel.fuze.android.cache;

public interface MediaCallback {

    void onRequest(String fileName, boolean notFoundRetried);
}
