package com.mirovel.fuze.android.service2;

/**
 * Receives the result of one meeting-number check. networkError is true only when the request
 * failed with an I/O error; active, url and message come from the reply.
 */
public interface CheckListener {
	void onCheckResult(boolean networkError, String meetingId, boolean active, String url, String message);
}
