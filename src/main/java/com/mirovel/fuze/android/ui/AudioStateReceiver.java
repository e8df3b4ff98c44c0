/*
 * Reacts to audio state broadcasts by toggling the panel's push-to-talk button and the matching
 * flags in the primary control's events.
 */
package com.mirovel.fuze.android.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.mirovel.fuze.android.FuzeMobile;

final class AudioStateReceiver extends BroadcastReceiver {
	final ActiveContentPanel activity;

	/*
	 * (Lcom/mirovel/fuze/android/ui/ActiveContentPanel;)V
	 */
	AudioStateReceiver(ActiveContentPanel activity) {
		super();
		this.activity = activity;

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * android/content/BroadcastReceiver#onReceive(android/content/Context,
	 * android/content/Intent)
	 */
	@Override
	public final void onReceive(Context context, Intent intent) {
		// Broadcasts that arrive before the button exists are ignored.
		if (activity.pushTalkButton != null) {
			int flag = intent.getIntExtra("state", 0);
			// A missing state extra reads as 0, which shows the button and enables push-to-talk;
			// any other value hides the button and disables it.
			if (flag == 0) {
				activity.pushTalkButton.setVisibility(View.VISIBLE);

				FuzeMobile.getInstance().getPrimaryControl().getEvents()
						.setPushToTalkEnabled(true);
				// Talking is reset to false in both branches, so a state change never leaves
				// talking set.
				FuzeMobile.getInstance().getPrimaryControl().getEvents()
						.setTalking(false);
				ActiveContentPanel.setPushTalkActive(activity, true);
			} else {
				activity.pushTalkButton.setVisibility(View.GONE);

				FuzeMobile.getInstance().getPrimaryControl().getEvents()
						.setPushToTalkEnabled(false);
				FuzeMobile.getInstance().getPrimaryControl().getEvents()
						.setTalking(false);
				ActiveContentPanel.setPushTalkActive(activity, false);
			}
		}
	}

}
