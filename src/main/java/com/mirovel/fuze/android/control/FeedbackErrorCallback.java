/*
 * Reports the outcome of sending feedback by showing a toast through the owner's UI listener.
 */
package com.mirovel.fuze.android.control;

import com.mirovel.fuze.android.R;
import com.mirovel.fuze.android.http.FeedbackCallback;

final class FeedbackErrorCallback implements FeedbackCallback {
	FeedbackErrorCallback(MeetingController owner) {
		this.owner = owner;
	}

	@Override
	public final void onResult(int status) {
		String message = null;

		// Only status 1 sets a message, so any other status leaves it null and shows nothing.
		if (status == 1) {
			message = owner.app.getContext()
					.getString(R.string.TEXT_FAILED_TO_SEND_FEEDBACK);
		}

		if (message != null) {
			owner.app.uiListener.showToast(message, false);
		}
	}

	private final MeetingController owner;
}
