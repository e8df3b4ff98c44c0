package com.mirovel.fuze.android.control.sharedobject;

import android.content.Intent;

import com.mirovel.fuze.android.logging.Logger;
import com.mirovel.fuze.android.meeting.Session;
import com.mirovel.wim.j2me.io.service.ChatRoomListener;
import com.mirovel.wim.j2me.io.service.ServiceNames;
import com.mirovel.wim.model.Attribute;

import java.util.Hashtable;
import java.util.Vector;

/**
 * VideoSharedObject.
 */

public final class VideoSharedObject extends MediaController2 {

    /** Cached intent. */
    private Intent pendingIntent;

	/**
	 * Constructor.
	 *
	 * @param m Media.
	 * @param s Meeting session.
	 */
	public VideoSharedObject(final Session m, final MeetingControl s) {
		super(m, s);
		this.setName(mediaKey(m));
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
		// args holds the target user id and a time. It is applied only when addressed to the local
		// user.
		if ("setCurrentTime".equals(id) && args != null && args.size() >= 2) {
			final String destSessId = (String)args.elementAt(0);
			if (destSessId != null && 
					destSessId.equals(this.session.getSession().getUserId())) {
				final String t = (String)args.elementAt(1);
				if (t != null && t.length() > 0) {
					// The reply goes through process as an incoming update and keeps the current
					// state. The null sender never equals the local user id, so the update
					// broadcast can fire.
					final Attribute a = new Attribute("actualtime", 1, t, false);
					final Hashtable table = new Hashtable();
					table.put("actualtime", a);
					final Object state = this.table.get("state");
					if (state != null) {
						table.put("state", state);
					}
					process(table, null, null);
				}
			}
		}
	}

	/**
	 * Requests the current actualtime and state of the media being played.
	 */
	@SuppressWarnings("unchecked")
	public final void requestCurrentTime() {
		final ChatRoomListener cs = (ChatRoomListener)this.session.services.getService(ServiceNames.sharedObjectService);
		final Vector v = new Vector();
		// The local user id travels with the request so that setCurrentTime replies can be matched
		// against it.
		v.addElement(this.session.getSession().getUserId());
		cs.onRoomChange("Meeting",
				"Web:" + this.session.getSession().getMeetingKey(), getName(),
				"getCurrentTime", v);
	}

	/**
	 * Handle the processing of incoming SharedObject messages.
	 *
	 * @param a Attributes table.
	 * @param id Id.
	 * @param sender Sender.
	 */
	@Override
	public final void process(final Hashtable a, final String id, final String sender) {
		// State is read from the incoming table before merging. The broadcast fires only when an
		// update carries state and comes from another user, so the local user's own publishes do
		// not echo back.
		final Attribute v = (Attribute)a.get("state");
		// connect local attributes with incoming ones
		this.mergeTable(a);
		if (v != null && !this.session.meeting.getUserId().equals(sender)) {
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
	 * Return the current state of the media being for the VCR status.
	 *
	 * @return the current vcr state
	 */
	public final String getState() {
		// Defaults to "paused" when no state has been received.
		final Attribute v = (Attribute)this.table.get("state");
		if (v != null) {
			return v.getValue();
		} else
			return "paused";
	}

	/**
	 * Return the current position in millisecond in the media being played.
	 *
	 * @return Actual time in millisecond.
	 */
	public final long getActualTime() {
		final Attribute a = (Attribute)this.table.get("actualtime");
		if (a != null) {
			try {
				final float f = Float.parseFloat(a.getValue());
				// Seconds to milliseconds, so "12.5" gives 12500, truncated toward zero.
				return new Float(f * 1000).longValue(); // the value is in second
			} catch (final NumberFormatException e) {
				Logger.warn("VSO.getActualTime " + e); //$NON-NLS-1$
			}
		}
		// 0 when the attribute is missing or not a number.
		return 0;
	}

	/**
	 * Returns the published time in the media.
	 *
	 * @return Current time in millisecond.
	 */
	public final long getTime() {
		final Attribute a = (Attribute)this.table.get("time");
		if (a != null) {
			try {
				final float f = Float.parseFloat(a.getValue());
				return new Float(f * 1000).longValue(); // the value is in second
			} catch (final NumberFormatException e) {
				Logger.warn("VSO.getActualTime " + e); //$NON-NLS-1$
			}
		}
		return 0;
	}

	/**
	 * Publish the passed values to the attendees.
	 * a publish value of -1 means it is not published
	 *
	 * @param time Time in ms.
	 * @param actualTime Actual time in ms.
	 * @param state State.
	 */
	@SuppressWarnings("unchecked")
	public final void publishTimeState(final long time, final long actualTime, final String state) {
		Vector v = new Vector();
		// -1 marks a value that is not published. Milliseconds become seconds, so 12500 is sent as
		// "12.5". Each value is also stored locally before sending.
		if (time != -1) {
			final Attribute t = new Attribute("time", 1, Double.toString(((double)time) / 1000.0), false); //in Seconds!
			this.table.put("time", t);
			v.addElement(t);
		}
		if (actualTime != -1) {
			// time here is in millisecond
			final Attribute a = new Attribute("actualtime", 1, Double.toString(((double)actualTime) / 1000.0), false);
			this.table.put("actualtime", a);
			v.addElement(a);
		}
		if (state != null) {
			final Attribute s = new Attribute("state", 1, state, false);
			this.table.put("state", s);
			v.addElement(s);
		}
		final ChatRoomListener cs = (ChatRoomListener)this.session.services.getService(ServiceNames.sharedObjectService);
		// Published under the local user id, which process compares with the sender.
		cs.onRoomUpdate("Meeting", "Web:" + this.session.meeting.getMeetingKey(),
				getName(),
				this.session.meeting.getUserId(), v);
	}
}
