/*
 * Forwards a demo status result as a "fuze-meeting-check-result" broadcast through the owner's
 * context.
 */
package com.mirovel.fuze.android.control;

import android.content.Intent;

import com.mirovel.fuze.android.http.DemoStatusListener;

final class MeetingCheckCallback implements DemoStatusListener {
	MeetingCheckCallback(MeetingController owner) {
		this.owner = owner;
	}

	@Override
	public final void onStatus(boolean isActive, String conferenceId) {
		Intent intent = new Intent("fuze-meeting-check-result");
		intent.putExtra("is-meeting-active", isActive);
		// A null id is left out rather than put as an extra, so receivers find the "meeting-url"
		// key absent.
		if (conferenceId != null) {
			intent.putExtra("meeting-url", conferenceId);
		}
		owner.app.getContext().sendBroadcast(intent);
	}

	private final MeetingController owner;
}
