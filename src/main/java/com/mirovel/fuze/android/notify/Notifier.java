/*
 * Receives toast requests and chat messages; NotificationSender implements it.
 */
package com.mirovel.fuze.android.notify;

import com.mirovel.fuze.android.meeting.Message3;

public interface Notifier {

	
	public abstract void showToast(String toast, boolean shortToast);
	
	public abstract void onMessage(Message3 m);

	}
