package com.mirovel.fuze.android.notification;

import android.widget.Toast;

final class ToastRunnable implements Runnable
{
	final Notifier	owner;
	final String		message;
	final boolean	longDuration;

	ToastRunnable(Notifier owner, String message, boolean longDuration)
	{
		this.owner = owner;
		this.message = message;
		this.longDuration = longDuration;
	}

	@Override
	public void run()
	{
		if (owner.context != null && message != null)
		{
			Toast.makeText(owner.context, message, longDuration ? Toast.LENGTH_SHORT : Toast.LENGTH_LONG).show();
		}
	}
}
