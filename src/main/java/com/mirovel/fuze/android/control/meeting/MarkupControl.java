/*
 * Base for a profile that keeps one content item's markup drawings in step with the meeting state
 * sync service. The update method applies incoming "PlaneMap" settings to the item's plane map, a
 * Hashtable from Integer plane position to a Vector of Markup, and broadcasts
 * "fuze-markups-updated" for each change; it also reads "mediaWidth". In the other direction,
 * sendPlaneMap pushes the whole map and sendMarkup pushes one markup, both as nested Setting trees
 * serialized to markup XML. Subclasses supply createIntent, whose non-null result gates every
 * broadcast, and handleIntent; setLoaded and getProgress report the download state of the media.
 */
package com.mirovel.fuze.android.control.meeting;

import android.content.Intent;

import com.mirovel.fuze.android.logging.Logger;
import com.mirovel.fuze.android.markup.ContentItem;
import com.mirovel.fuze.android.markup.Markup;
import com.mirovel.wim.j2me.io.service.MeetingService;
import com.mirovel.wim.j2me.io.service.ServiceClient;
import com.mirovel.wim.model.Profile;
import com.mirovel.wim.model.Setting;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public abstract class MarkupControl extends Profile
{
	protected MeetingMediaController host;
	protected ContentItem source;
	protected String mediaId;
	protected boolean ready;
	protected String label;
	/**
	 * Width reported by the last "mediaWidth" setting, or set locally; 0 until then.
	 */
	private double mediaWidth = 0;
	/**
	 * Source id of the last applied update; cleared by resetLastSource so the same source can be
	 * applied again.
	 */
	private String lastSource;
	
	
	public MarkupControl(ContentItem media, MeetingMediaController host)
	{
		this.source = media;
		this.host = host;
	}
	
	     
	/**
	 * Key built from the item id, e.g. id 42 gives "MEDIA42".
	 */
	public static String mediaKeyFor(ContentItem media)
	{
		return "MEDIA"+media.getId();
	}
	
	
	
	public final void setSource(ContentItem source)
	{
		this.source = source;
	}
	
	
	public final ContentItem getSource()
	{
		return this.source;
	}

	
	/**
	 * The mediaId argument holds the local file path, which getFilePath returns.
	 */
	public void setLoaded(boolean ready, String mediaId)
	{
		this.ready = ready;
		this.mediaId = mediaId;
	}
	
	
	/**
	 * Reports 100 once ready; otherwise the downloader's percent for the item's download id, with
	 * negative values clamped to 0, and 0 when there is no host or downloader.
	 */
	public final int getProgress()
	{
		int p = 0;
		if (this.ready)
		{
			p = 100;
		}
		else if (this.host != null && this.host.getDownloader() != null)
		{
			p = this.host.getDownloader().getPercent(this.source.getDownloadId());
				
			if (p < 0)
			p = 0;
		}
		
		return p;
	}


    public boolean isReady()
	{
		return this.ready;
	}


	public final String getLabel()
	{
		return this.label;
	}
	
	
	public final void setLabel(String label)
	{
		this.label = label;
	}



    public final double getMediaWidth()
    {
        return this.mediaWidth;
    }


    public final void setMediaWidth(double width)
    {
        this.mediaWidth = width;
    }

	
	@Override
	public void update(Hashtable table, String sourceId, String filter, boolean purge)
	{
		// Checked before the empty-table case, so an empty update from the last source does
		// nothing.
		if (sourceId == null || sourceId.equals(this.lastSource))
		return;
		
		// An empty table is not recorded in lastSource, so it can trigger the resend again.
		if(table.size() == 0)
		{
			// Empty update: resend the local markup state when not in a meeting
			if(this.host.meeting.isInMeeting() == false)
			this.sendPlaneMap();
			
			return;
		}
		
		// Updates that were sent by this user are skipped and not recorded.
		if (filter != null && filter.equalsIgnoreCase(this.host.meeting.getUserId()))
		return;

		// A purge clears every plane before the new settings are applied and sends one broadcast
		// with no markup extra to signal a full change.
		if(purge)		
		{
			Hashtable planeMap = this.source.getPlaneMap();
			if(planeMap != null)
			planeMap.clear();
			
			
			// createIntent acts only as a gate here: a null return suppresses the broadcast, and
			// the intent itself is not sent.
			Intent intent = this.createIntent();
			if(intent != null)
				this.notifyMarkupsUpdated(null);
		}

		this.lastSource = sourceId;
				
		Setting planeIndex = (Setting)table.get("PlaneMap");
			
		// setting type 2 holds child settings
		if (planeIndex != null && planeIndex.getType() == 2)
		{
			// The plane map is created on demand and stored back on the item so later updates and
			// sendPlaneMap share it.
			Hashtable planes = this.source.getPlaneMap();
			
			if (planes == null)
			{
				planes = new Hashtable();
				this.source.setPlaneMap(planes);
			}
			
			Hashtable layers = planeIndex.getChildren();
			for (Enumeration oe = layers.keys(); oe.hasMoreElements();)
			{
				String key = (String)oe.nextElement();
				Setting layer = (Setting)layers.get(key);
				
				int pos = 0;
				
				// Plane keys are parsed as ints, then as floats: "3" and "3.0" both give plane 3,
				// and an unparsable key falls back to plane 0.
				try
				{
					pos = Integer.parseInt(key);
				}
				catch(NumberFormatException nfe)
				{
					Logger.warn("parse plane:"+nfe);
					try
					{
						pos = (int)Float.parseFloat(key);
					}
					catch(NumberFormatException nfe2)
					{
					}
				}
				
				Integer pos2 = new Integer(pos);
				
				// An enabled layer setting replaces the plane: its stored markups are dropped and
				// the vector is rebuilt from this layer's children.
				if (layer.isEnabled())
				planes.remove(pos2);
				
				Vector markups = (Vector)planes.get(pos2);
								
				if (markups == null)
				{
					markups = new Vector();
					planes.put(pos2, markups);
				}
				
				Hashtable hash = layer.getChildren();
					
				for (Enumeration e = hash.keys(); e.hasMoreElements();)
				{
					String markupkey = (String)e.nextElement();
					Setting set = (Setting)hash.get(markupkey);

					// An enabled markup setting removes the markup whose id is the setting name; a
					// broadcast is sent only if one was found.
					if (set.isEnabled())
					{
						Markup me = MarkupControl.takeMarkup(markups, set.getName());
						
						if(me != null)
						{
							Intent intent = this.createIntent();
							if(intent != null)
								this.notifyMarkupsUpdated(me);
						}
					}
					else
					{
						// Otherwise the value is parsed into a Markup; an equal one (per indexOf)
						// is replaced in place, else the markup is appended.
						Markup markup = Markup.parse2(set.getValue());
						
						int index = markups.indexOf(markup);
						if(index >= 0)
							markups.setElementAt(markup, index);
						else
							markups.addElement(markup);
						
						if (markup != null)
						{
							Intent intent = this.createIntent();
							if(intent != null)
								this.notifyMarkupsUpdated(markup);
						}
					}
				}
			}
		}

		// An unparsable width leaves the previous mediaWidth unchanged.
		Setting settingMediaWidth = (Setting)table.get("mediaWidth");
		if(settingMediaWidth != null)
		{
			String smw = settingMediaWidth.getValue().trim();
			
			try
			{
				this.mediaWidth = Double.parseDouble(smw);
			}
			catch(NumberFormatException e)
			{
			}			
		}		
		
		
	}
	
	public final String getMediaId()
	{
		return this.mediaId;
	}

	/**
	 * The local path of the downloaded media (kept in mediaId by setLoaded).
	 */
	public final String getFilePath()
	{
		return getMediaId();
	}
	
	
	
	/**
	 * Removes and returns the first markup in the vector whose id matches, or returns null when
	 * none does.
	 */
	private static Markup takeMarkup(Vector path, String id)
	{
		Markup result = null;
		
		for (int i = 0, ii = path.size(); i < ii; i++)
		{
			Markup item = (Markup)path.elementAt(i);
			
			if (id.equals(item.getMarkupId()))
			{
				path.removeElementAt(i);
				result = item;
				break;
			}
		}
		
		return result;
	}
	
	
	
	/**
	 * Mirrors the whole plane map as PlaneMap → plane number → markup id → markup XML; nothing is
	 * sent when the map is null or empty.
	 */
	public void sendPlaneMap()
	{
		Hashtable planeMap = this.source.getPlaneMap();
		
		if(planeMap == null || planeMap.size() == 0)
		return;
		
		Setting planeIndex = new Setting("PlaneMap", 2, null, false);
			
		Hashtable layers = new Hashtable();
		Enumeration oe = planeMap.keys();
		
		while(oe.hasMoreElements())
		{
			Integer plane = (Integer)oe.nextElement();
			Vector markups = (Vector)planeMap.get(plane);
				
			// The plane name is the decimal Integer, matching the int parse update applies to
			// incoming keys.
			Setting layer = new Setting(""+plane, 2, null, false);
		
			Hashtable planeMc = new Hashtable();
			for(Enumeration oe2 = markups.elements(); oe2.hasMoreElements();)
			{
				Markup markup = (Markup)oe2.nextElement();
				
				Setting set = new Setting(markup.getMarkupId(), 1, MarkupControl.toMarkupXml(markup), false);
								
				planeMc.put(set.getName(), set);
				
			}
			
			layer.setChildren(planeMc);
			layers.put(layer.getName(), layer);
		}
		planeIndex.setChildren(layers);
		
		Vector settings = new Vector();
		settings.addElement(planeIndex);
				
		((ServiceClient)this.host.serviceManager.getService(MeetingService.STATE_SYNC)).setProperties("Meeting", "Web:"+this.host.meeting.getConferenceId(), this.getName(), this.host.meeting.getUserId(), settings);
	}
	
			
	/**
	 * Sends a single markup under its own position plane, with the same nesting as sendPlaneMap.
	 */
	public final void sendMarkup(Markup markup, boolean erase)
	{
		Setting planeIndex = new Setting("PlaneMap", 2, null, false);
			
				Hashtable layers = new Hashtable();

				Setting layer = new Setting(""+markup.getPosition(), 2, null, false);
		
					Hashtable planeMc = new Hashtable();
						
						// The erase flag is passed as the flag that update reads back through
						// isEnabled to remove the markup by id.
						Setting set = new Setting(markup.getMarkupId(), 1, MarkupControl.toMarkupXml(markup), erase);
								
						planeMc.put(set.getName(), set);
					
					layer.setChildren(planeMc);
				layers.put(layer.getName(), layer);
			
			planeIndex.setChildren(layers);
		
		Vector settings = new Vector();
		settings.addElement(planeIndex);
						
		((ServiceClient)this.host.serviceManager.getService(MeetingService.STATE_SYNC)).setProperties("Meeting", "Web:"+this.host.meeting.getConferenceId(), this.getName(), this.host.meeting.getUserId(), settings);		
	}
	
	
	/**
	 * Builds the markup element with the fields in a fixed order, followed by the XML of the
	 * markup's data.
	 */
	private static String toMarkupXml(Markup markup)
	{
		String r = "";
		
		r = "<markup>" +
		"<markupId>"+markup.getMarkupId()+"</markupId>" +
		"<attendeeName>"+markup.getAttendeeName()+"</attendeeName>" +
		"<dateModified>"+markup.getDateModified()+"</dateModified>"+
		"<type>"+markup.getType()+"</type>" +
		"<startX>"+markup.getStartX()+"</startX>" +
		"<startY>"+markup.getStartY()+"</startY>" +
		"<endX>"+markup.getEndX()+"</endX>" +
		"<endY>"+markup.getEndY()+"</endY>" +
		"<position>"+markup.getPosition()+"</position>" +
		markup.getData().toXml() +
		"</markup>";
		
		return r;
	}
	
	
	public final void resetLastSource()
	{
		this.lastSource = null;
	}
	
	
	
	/**
	 * Broadcasts "fuze-markups-updated", adding the changed markup as the "fuze-markup" extra when
	 * one is given; a null markup signals that the whole map changed.
	 */
	private void notifyMarkupsUpdated(Markup markup)
	{
		Intent intent = new Intent("fuze-markups-updated");

		if(markup != null)
			intent.putExtra("fuze-markup", markup);
		
		this.host.broadcastManager.sendBroadcast(intent);
	}
	
	
	public abstract void handleIntent(Intent intent);
	public abstract Intent createIntent();
	
}
