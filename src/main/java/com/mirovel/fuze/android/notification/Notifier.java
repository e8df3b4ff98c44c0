/*
 * Shows toasts and plays a sound notification for meeting chat messages. showToast hands a
 * ToastRunnable to a handler on the main looper, so it may be called from any thread.
 * notifyMeetingEvent checks whether the sender matches the focused item's user and uses the result
 * to choose which of two preferences decides whether to notify.
 */
package com.mirovel.fuze.android.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.mirovel.fuze.android.FuzeMobile;
import com.mirovel.fuze.android.ResourceIds;
import com.mirovel.fuze.android.markup.ChatMessage2;

public final class Notifier implements Notifier2
{
	Context	context;
	private Handler	uiThreadHandler;

	public Notifier(Context context)
	{
		this.context = context;
		// Bound to the main looper, so the posted runnables always run on the UI thread.
		this.uiThreadHandler = new Handler(Looper.getMainLooper());
	}

	@Override
	public void showToast(String message, boolean shortToast)
	{
		uiThreadHandler.post(new ToastRunnable(this, message, shortToast));
	}

	@Override
	public void notifyMeetingEvent(ChatMessage2 message)
	{
		boolean fromMe = false;

		// Do not process notifications unless we are in a meeting
		if (FuzeMobile.getInstance() == null) { return; }

		// fromMe is true only when the sender id matches the user id of the playback controller's
		// focused item. A null sender id counts as someone else.
		if (message.getSenderId() != null
				&& message.getSenderId().equals(FuzeMobile.getInstance().getPlaybackController().getFocusedItem().getUserId()))
		{
			fromMe = true;
		}

		// Both preferences default to true when they have never been set.
		if (fromMe
				&& PreferenceManager.getDefaultSharedPreferences(context).getBoolean(context.getString(ResourceIds.pref_notify_own_messages), true))
		{
			// If application is in my meeting and own message notifications are allowed, fire off a notificiation

			NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			Notification notification = new Notification();
			notification.defaults |= Notification.DEFAULT_SOUND;

			// The id is the current time truncated to int, so posts made at different times
			// normally get different ids and do not replace each other.
			notificationManager.notify((int) System.currentTimeMillis(), notification);
		}
		else if (!fromMe
				&& PreferenceManager.getDefaultSharedPreferences(context).getBoolean(context.getString(ResourceIds.pref_notify_other_messages), true))
		{
			// If application is in my meeting and participant notifications are allowed, fire off a notificiation

			NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			Notification notification = new Notification();
			notification.defaults |= Notification.DEFAULT_SOUND;

			notificationManager.notify((int) System.currentTimeMillis(), notification);
		}
	}
}
