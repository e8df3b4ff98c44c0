/*
 * Receives a feedback post's outcome: 0 for HTTP 200 or 204, otherwise 1.
 */
package com.mirovel.fuze.android.http;

public interface FeedbackCallback {

    void onResult(int result);
}
