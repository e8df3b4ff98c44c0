package com.mirovel.fuze.android.service2;

/**
 * Receives one demo status result per check. demoUrl is null unless the demo presenter is on.
 */
public interface DemoStatusListener {
	void onMeetingChecked(boolean demoMode, String demoUrl);
}
