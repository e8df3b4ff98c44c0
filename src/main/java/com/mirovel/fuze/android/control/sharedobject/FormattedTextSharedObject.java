package com.mirovel.fuze.android.control.sharedobject;

import android.content.Intent;

import com.mirovel.fuze.android.meeting.Session;
import com.mirovel.wim.model.Attribute;

import java.util.Hashtable;
import java.util.Vector;

/**
 * FormattedTextSharedObject.
 */
public final class FormattedTextSharedObject extends MediaController2 {

	/** Cached intent. */
	private Intent pendingIntent;

	/**
	 * Constructor.
	 *
	 * @param m Media.
	 * @param s Meeting session.
	 */
	public FormattedTextSharedObject(final Session m, final MeetingControl s) {
		super(m, s);
		this.setName(MediaController2.mediaKey(m));
		this.table = new Hashtable();
	}

    @Override
    public final Intent buildIntent() {
        return this.pendingIntent;
    }

    @Override
    public final void onIntent(final Intent i) {
        this.pendingIntent = i;
    }

	/**
	 * User handler.
	 * 
	 * @param id user id.
	 * @param args optional parameter list.
	 */
	@Override
	@SuppressWarnings("unchecked")
	public final void handle(final String id, final Vector args) {
	}

	/**
	 * Process on room update.
	 * 
	 * @param a Attributes.
	 * @param id Id.
	 * @param sender Sender.
	 */
	@Override
	@SuppressWarnings("unchecked")
	public final void process(final Hashtable a, final String id, final String sender) {
		// Merge incoming attributes into the local table.
		this.mergeTable(a);
		final Attribute ft = (Attribute)a.get("formattedText");
		if (ft != null) {
			String s = ft.getValue();
			// The upper-case copy is only used to find positions, and those positions cut the
			// original string.
			String s1 = s.toUpperCase();
			// Convert SIZE attributes into inline font-size styles.
			int i = s1.indexOf("SIZE=\"");
			// A match at index 0 is not converted, since the loop only runs while i > 0.
			for (; i > 0; i = s1.indexOf("SIZE=\"", ++i)) {
				final int k = s1.indexOf("\"", i + "SIZE=\"".length());
				if (k > 0) {
					final String s2 = s1.substring(i + "SIZE=\"".length(), k);
					// The value is taken between the quotes, so SIZE="3" becomes
					// style="font-size:3px;" and the rest of the tag is kept.
					s1 = s.substring(0, i) + "style=\"font-size:" + s2 + "px;\"" + s.substring(k + 1);
					s = s1;
					s1 = s.toUpperCase();
				}
			}
			ft.setValue(s);
			// The update is broadcast only after a view has registered an intent through onIntent.
			if (this.pendingIntent != null) {
				final Intent intent = new Intent("fuze-media-updated");
				intent.putExtra("meeting-id", this.session.meeting.getMeetingId());
				intent.putExtra("com.mirovel.fuze.android.mediaId", this.media.getName());
				this.session.activityContext.getContext().sendBroadcast(intent);
			}
		}
		super.process(a, id, sender);
	}

    /**
     * @return True;
     */
    @Override
    public final boolean isComplete() {
        return true;
    }

	/**
	 * Gets formatted text.
	 * 
	 * @return formatted text.
	 */
	public final String getFormattedText() {
		final Attribute p = (Attribute)this.table.get("formattedText");
		if (p != null) {
			return p.getValue();
		}
		// Empty string, not null, when no text has been received.
		return "";
	}
}
