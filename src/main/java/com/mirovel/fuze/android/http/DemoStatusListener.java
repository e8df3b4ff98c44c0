/*
 * Callback telling whether a demo meeting runs, with its URL.
 */
package com.mirovel.fuze.android.http;

public interface DemoStatusListener {
   void onStatus(boolean demoMode, String demoUrl);
}
