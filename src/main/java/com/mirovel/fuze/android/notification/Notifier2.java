package com.mirovel.fuze.android.notification;

import com.mirovel.fuze.android.markup.ChatMessage2;

/**
 * Callbacks from the service to the UI: toast text and meeting chat events. The application
 * installs one (Notifier) on the session control; FuzeMobile hands it out as its service
 * callbacks. The other names callers use are aliases of these two.
 */
public interface Notifier2
{
	public void showToast(String message, boolean shortToast);

	public void notifyMeetingEvent(ChatMessage2 message);

	default void showMessage(String message, boolean shortToast)
	{
		showToast(message, shortToast);
	}

	default void showNotice(String message, boolean shortToast)
	{
		showToast(message, shortToast);
	}

	default void show(String message, boolean shortToast)
	{
		showToast(message, shortToast);
	}

	default void addMessage(ChatMessage2 message)
	{
		notifyMeetingEvent(message);
	}

	default void addRecord(ChatMessage2 message)
	{
		notifyMeetingEvent(message);
	}
}
