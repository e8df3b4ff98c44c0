/*
 * Runnable that NotificationSender posts to the main thread; it shows the text as a Toast with the
 * sender's context, short or long per the flag.
 */
package com.mirovel.fuze.android.notify;

import android.widget.Toast;

final class ToastRunnable implements Runnable {
	final String text;
	final boolean shortDuration;
	final NotificationSender owner;

	ToastRunnable(NotificationSender owner, String text, boolean shortDuration) {
		this.owner = owner;
		this.text = text;
		this.shortDuration = shortDuration;
	}

	@Override
	public final void run() {
		Toast.makeText(this.owner.context, this.text,
				(this.shortDuration ? Toast.LENGTH_SHORT : Toast.LENGTH_LONG))
				.show();
	}
}
