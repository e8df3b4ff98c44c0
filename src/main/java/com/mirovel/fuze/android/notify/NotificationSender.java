/*
 * Implements Notifier. showToast posts a ToastRunnable to a Handler on the main looper, so toasts
 * show on the main thread whatever thread calls it. onMessage plays the default notification sound
 * for a chat message. It checks the send preference when the subject equals the current user's
 * screen name and the receive preference otherwise; both preferences default to true.
 */
package com.mirovel.fuze.android.notify;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.mirovel.fuze.android.FuzeMobile;
import com.mirovel.fuze.android.R;
import com.mirovel.fuze.android.meeting.Message3;

public final class NotificationSender implements Notifier {

	Context context;
	private Handler handler;

	public NotificationSender(Context context) {
		this.context = context;
		this.handler = new Handler(Looper.getMainLooper());
	}

	@Override
	public final void showToast(String toast, boolean shortToast) {
		this.handler.post(new ToastRunnable(this, toast, shortToast));
	}

	@Override
	public final void onMessage(Message3 m) {
		boolean outgoing = false;

		// Messages from the current user count as outgoing
		if ((m.getSubject() != null)
				&& (m.getSubject().equals(FuzeMobile.getInstance()
						.getStatusService().getCurrentUser().getScreenName()))) {
			outgoing = true;
		}

		if (outgoing
				&& PreferenceManager.getDefaultSharedPreferences(context)
						.getBoolean(
								context.getString(R.string.PREF_SOUND_ON_MESSAGE_SEND),
								true)) {
			final NotificationManager nm = (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);
			final Notification notif = new Notification();
			notif.defaults |= Notification.DEFAULT_SOUND;
			// The id is the low 32 bits of the current time in milliseconds, and the notification
			// carries only the default sound.
			nm.notify((int) System.currentTimeMillis(), notif);

		} else if (!outgoing
				&& PreferenceManager.getDefaultSharedPreferences(context)
						.getBoolean(
								context.getString(R.string.PREF_SOUND_ON_MESSAGE_RECEIVE),
								true)) {
			final NotificationManager nm = (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);
			final Notification notif = new Notification();
			notif.defaults |= Notification.DEFAULT_SOUND;
			nm.notify((int) System.currentTimeMillis(), notif);
		}

	}
}
