/*
 * Forwards a download module change to the conference notification service. It finds the first
 * meeting session whose label matches the module name and that has a status. It then passes the
 * meeting id, that session's name and its status to the service.
 */
package com.mirovel.fuze.android.control.sharedobject;

import com.mirovel.fuze.android.download.DownloadListener;
import com.mirovel.fuze.android.meeting.Session;
import com.mirovel.wim.j2me.io.service.MessageHandler;
import com.mirovel.wim.j2me.io.service.ServiceNames;

import java.util.Vector;

/**
 * ShareItemListener.
 */
final class ShareItemListener implements DownloadListener {

	/** Owner. */
	final MeetingControl owner;

	/**
	 * Constructor.
	 *
	 * @param o Owner.
	 */
	ShareItemListener(final MeetingControl o) {
		this.owner = o;
	}

	/**
	 * On media module change.
	 *
	 * @param module Label of the module.
	 */
	@Override
	@SuppressWarnings("unchecked")
	public final void onModuleChange(final String module) {
		Vector s = this.owner.meeting.getSessions();
		final int i = s.size();
		for (int j = 0; j < i; j++) {
			Session ses = (Session)s.elementAt(j);
			final String label = ses.getLabel();
			// Labels are matched ignoring case, and sessions with no label are skipped.
			if (label == null || !label.equalsIgnoreCase(module)) {
				continue;
			}
			final String mediaStatus = ses.getStatus();
			if (mediaStatus == null) {
				continue;
			}
			final String name = ses.getName();
			final MessageHandler p = (MessageHandler)this.owner.services.getService(
					ServiceNames.conferenceNotificationService);
			p.onBinaryTriple(
					this.owner.meeting.getMeetingId(),
					name, mediaStatus);
			// Stops at the first match, so one call sends at most one notification even when
			// several sessions share the label.
			break;
		}
	}
}
