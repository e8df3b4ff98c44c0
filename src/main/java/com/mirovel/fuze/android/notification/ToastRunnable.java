/*
 * Carries one toast request from Notifier to the main thread and shows it there, reading the
 * context from its owner when it runs.
 */
package com.mirovel.fuze.android.notification;

import android.widget.Toast;

final class ToastRunnable implements Runnable
{
	final Notifier	owner;
	final String		message;
	final boolean	shortToast;

	ToastRunnable(Notifier owner, String message, boolean shortToast)
	{
		this.owner = owner;
		this.message = message;
		this.shortToast = shortToast;
	}

	@Override
	public void run()
	{
		// With a null context or message, nothing is shown.
		if (owner.context != null && message != null)
		{
			Toast.makeText(owner.context, message, shortToast ? Toast.LENGTH_SHORT : Toast.LENGTH_LONG).show();
		}
	}
}
