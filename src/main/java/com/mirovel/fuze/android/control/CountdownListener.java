/*
 * Callback interface whose single method receives a timeout value in milliseconds on each tick.
 */
package com.mirovel.fuze.android.control;

public interface CountdownListener {
	void onTick(int timeoutMillis);
}
