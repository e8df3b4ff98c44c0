/*
 * Keeps a local copy of one media item's shared pan and zoom state and exchanges it with the
 * meeting's shared objects. update parses the "panAttributes" setting, a semicolon-separated list
 * of key:value pairs, into the fields, then passes the adds on to mergeTable and the superclass.
 * sendPanState writes the same format back through the shared-objects service under this control's
 * name, and the getters change only once that write comes back through update. A broadcast
 * announces incoming changes, but only after handleIntent has stored an intent and only when the
 * update was not seeded by the local user.
 */
package com.mirovel.fuze.android.control.meeting;

import android.content.Intent;

import com.mirovel.fuze.android.markup.ContentItem;
import com.mirovel.wim.j2me.io.service.MeetingService;
import com.mirovel.wim.j2me.io.service.ServiceClient;
import com.mirovel.wim.model.Setting;

import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

public final class MediaPanState extends MarkupControl
{
	/**
	 * Defaults hold until the first update carries values: pan at the origin, zoom 1.0 and a 1600
	 * by 1200 extent.
	 */
	private double	panX		= 0;
	private double	panY		= 0;
	private double	panZoom		= 1.0;
	private double	panWidth	= 1600;
	private double	panHeight	= 1200;
	private int		fitTo;

	// While set, incoming pan updates from others are broadcast
	private Intent						intent;

	// ============================================================================================
	public MediaPanState(ContentItem source, MeetingMediaController controller)
	{
		super(source, controller);
		// sendPanState uses this name for the shared object, and it comes from the source item, so
		// each media item has its own pan state.
		setName(mediaKeyFor(source));
		this.table = new Hashtable();
	}

	// ============================================================================================
	@Override
	public Intent createIntent()
	{
		// Null until handleIntent has been called.
		return intent;
	}

	// ============================================================================================
	@Override
	public void handleIntent(Intent intent)
	{
		// Save off the intent; while it is set, pan updates are broadcast
		this.intent = intent;
	}

	// ============================================================================================
	@Override
	public void handle(String name, Vector values)
	{}

	// ============================================================================================
	@Override
	public void update(Hashtable adds, String dels, String seedKey, boolean producerOnly)
	{
		// Updates without this setting skip parsing and broadcasting but are still merged below.
		Setting panAttributes = (Setting) adds.get("panAttributes");

		if (panAttributes != null)
		{
			String attributes = panAttributes.getValue();
			// Example: "panX:10.5;panZoom:2.0;fitTo:1" yields three tokens. Order does not matter,
			// so the order sendPanState writes pairs in is irrelevant.
			StringTokenizer st = new StringTokenizer(attributes, ";");

			while (st.hasMoreTokens())
			{
				String tempValue = st.nextToken();
				int colonLoc = tempValue.indexOf(':');
				// Tokens without a colon and keys not listed below are ignored. The value is
				// everything after the first colon.
				if (colonLoc != -1)
				{
					String key = tempValue.substring(0, colonLoc);
					String value = tempValue.substring(colonLoc + 1);

					if (key.equals("panX"))
					{
						panX = Double.parseDouble(value);
					}
					else if (key.equals("panY"))
					{
						panY = Double.parseDouble(value);
					}
					else if (key.equals("panZoom"))
					{
						panZoom = Double.parseDouble(value);
					}
					else if (key.equals("panWidth"))
					{
						panWidth = Double.parseDouble(value);
					}
					else if (key.equals("panHeight"))
					{
						panHeight = Double.parseDouble(value);
					}
					else if (key.equals("fitTo"))
					{
						try
						{
							// Only fitTo has its parse failure caught, and on failure it keeps its
							// previous value.
							fitTo = Integer.parseInt(value);
						}
						catch (NumberFormatException nfe)
						{
							nfe.printStackTrace();
						}
					}
				}
			}

			// Broadcast that the media has been updated
			if (intent != null)
			{
				// Only broadcast updates that are not from us - for example, an update
				// we sent that is echoed back by the conference. Ignore updates that come from us
				if (seedKey == null || !seedKey.equalsIgnoreCase(host.meeting.getLocalUserId()))
				{
					// Reached only when an intent is stored and seedKey is null or differs
					// (ignoring case) from the local user id. The local user's own echoed changes
					// therefore update the fields without a broadcast.
					Intent i = new Intent("fuze-media-updated");
					i.putExtra("meeting-id", host.meeting.getMeetingId());
					i.putExtra("com.mirovel.fuze.android.mediaId", source.getMediaId());
					host.broadcastManager.sendBroadcast(i);
				}
			}
		}

		// Runs whether or not panAttributes was present, and after the fields are parsed.
		mergeTable(adds);
		super.update(adds, dels, seedKey, producerOnly);
	}

	// ============================================================================================
	@Override
	public boolean isReady()
	{
		return true;
	}

	// ============================================================================================
	public double getPanX()
	{
		return panX;
	}

	// ============================================================================================
	public double getPanY()
	{
		return panY;
	}

	// ============================================================================================
	public double getPanZoom()
	{
		return panZoom;
	}

	// ============================================================================================
	public double getPanWidth()
	{
		return panWidth;
	}

	// ============================================================================================
	public double getPanHeight()
	{
		return panHeight;
	}

	// ============================================================================================
	public int getFitTo()
	{
		return fitTo;
	}

	// ============================================================================================
	public void sendPanState(double panX, double panY, double panZoom, double panWidth, double panHeight, int fitTo)
	{
		// Builds the key:value;... format that update parses, e.g.
		// "panY:0.0;fitTo:1;...;panX:12.0". The last pair has no trailing separator, which
		// StringTokenizer accepts.
		String panAttributesValue = "";
		panAttributesValue += "panY:" + panY + ";";
		panAttributesValue += "fitTo:" + fitTo + ";";
		panAttributesValue += "panWidth:" + panWidth + ";";
		panAttributesValue += "panZoom:" + panZoom + ";";
		panAttributesValue += "panHeight:" + panHeight + ";";
		panAttributesValue += "panX:" + panX;
		Setting panAttributes = new Setting("panAttributes", 1, panAttributesValue, false);
		Vector v = new Vector();
		// The local fields are not changed here. They follow once the shared object delivers the
		// change back to update.
		v.addElement(panAttributes);
		((ServiceClient) host.serviceManager.getService(MeetingService.SHARED_OBJECTS)).updateSharedObject("Meeting",
				"Web:" + host.meeting.getMeetingNumber(), getName(), host.meeting.getLocalUserId(), v);
	}
}
