package com.mirovel.fuze.android.control;

/**
 * Callback for saved files, close and text messages, each carrying an id.
 */
public interface ConferenceListener {

	void onFileSaved(String url, String name, long length, boolean flag);

	void onClose();

	void onMessage(String message);

	String getId();
}
