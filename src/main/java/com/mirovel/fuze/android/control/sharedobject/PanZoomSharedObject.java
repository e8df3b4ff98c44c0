package com.mirovel.fuze.android.control.sharedobject;

import android.content.Intent;

import com.mirovel.fuze.android.meeting.Session;
import com.mirovel.wim.model.Attribute;

import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * PanZoomSharedObject.
 */

public final class PanZoomSharedObject extends MediaController2 {

	/** Pan X. */
	private double panX;

	/** Pan Y. */
	private double panY;

	/** Zoom. */
	private double zoom;

	/** Pan w. */
	private double panWidth;

	/** Pan h. */
	private double panHeight;

    /** Cached intent. */
    private Intent pendingIntent;

	/**
	 * Constructor.
	 *
	 * @param m Media.
	 * @param s Meeting session.
	 */
	public PanZoomSharedObject(final Session m, final MeetingControl s) {
		super(m, s);
		this.setName(mediaKey(m));
		// Defaults until the first panAttributes arrive: no pan and zoom 1.
		this.panX = 0;
		this.panY = 0;
		this.zoom = 1;
		this.panWidth = 1600; // Arbitrary number if these are unknown.
		this.panHeight = 1200;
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
	 * On room update.
	 * 
	 * @param a Attributes.
	 * @param id Id.
	 * @param sender Sender.
	 */
	@Override
	public final void process(final Hashtable a, final String id, final String sender) {
		final Attribute v = (Attribute)a.get("panAttributes");
		if (v != null) {
			final String panAtts = v.getValue();
			// loop over the attributes string to set the vars
			String pubKey,
			pubValue;
			// A value like "panX:10;panY:20;panZoom:1.5" sets those three fields. Tokens without a
			// colon or with unknown keys are ignored.
			final StringTokenizer tokenizer = new StringTokenizer(panAtts, ";");
			while (tokenizer.hasMoreTokens()) {
				final String pans = tokenizer.nextToken();
				// loop over each attribute
				final int p = pans.indexOf(':');
				if (p != -1) {
					pubKey = pans.substring(0, p);
					pubValue = pans.substring(p + 1);
					if (pubKey.equals("panX")) {
						// A non-numeric value throws out of process before the merge below. Fields
						// parsed earlier in the same string stay set.
						this.panX = Double.parseDouble(pubValue);
					} else if (pubKey.equals("panY")) {
						this.panY = Double.parseDouble(pubValue);
					} else if (pubKey.equals("panZoom")) {
						this.zoom = Double.parseDouble(pubValue);
					} else if (pubKey.equals("panWidth")) {
						this.panWidth = Double.parseDouble(pubValue);
					} else if (pubKey.equals("panHeight")) {
						this.panHeight = Double.parseDouble(pubValue);
					}
				}
			}
			// The broadcast needs both a panAttributes update and a registered intent.
			if (this.pendingIntent != null) {
				final Intent intent = new Intent("fuze-media-updated");
				intent.putExtra("meeting-id", this.session.meeting.getMeetingId());
				intent.putExtra("com.mirovel.fuze.android.mediaId", this.media.getName());
				this.session.activityContext.getContext().sendBroadcast(intent);
			}
		}
		// The merge runs after parsing, so the table is only updated when every pan value parsed.
		this.mergeTable(a);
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
	 * Gets pan X.
	 *
	 * @return pan X.
	 */
	public final double getPanX() {
		return this.panX;
	}

	/**
	 * Gets pan Y.
	 *
	 * @return pan Y.
	 */
	public final double getPanY() {
		return this.panY;
	}

	/**
	 * Gets zoom.
	 *
	 * @return zoom.
	 */
	public final double getZoom() {
		return this.zoom;
	}

	/**
	 * Gets pan height.
	 *
	 * @return pan height.
	 */
	public final double getPanHeight() {
		return this.panHeight;
	}

}
