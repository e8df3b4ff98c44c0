/*
 * Tracks one shared laser pointer through the meeting state sync service. Incoming state tables
 * reach update, which merges them into the profile table, reads the current owner and, for that
 * owner, parses the point list and active flag from the nested "lp" setting before broadcasting an
 * update intent. The methods startPointer, publishPoints, stopPointer and clearPointer write the
 * matching settings back through the STATE_SYNC service client, keyed by the local user id.
 * Callers read the result through getPoints and isActive after the broadcast.
 */
package com.mirovel.fuze.android.control.meeting;

import android.content.Intent;

import com.mirovel.fuze.android.markup.GeoPoint;
import com.mirovel.wim.j2me.io.service.MeetingService;
import com.mirovel.wim.j2me.io.service.ServiceClient;
import com.mirovel.wim.model.Profile;
import com.mirovel.wim.model.Setting;

import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

public final class LaserPointer extends Profile
{
	protected MeetingMediaController host;
	
	/**
	 * Source id of the last update that got past the self-filter; a repeat of it is ignored by
	 * update.
	 */
	private String lastSourceId;
	/**
	 * Whether the owner's pointer is showing; set from the "active" child setting and cleared when
	 * the owner becomes empty.
	 */
	private boolean active;
	/**
	 * Points of the current owner's trail, replaced as a whole on each update that carries a
	 * "data" setting; null until the first one.
	 */
	private Vector points;

	public LaserPointer(MeetingMediaController host)
	{
		this.setName("Laser");
		// Backing table that mergeTable fills and getOwner reads the "owner" setting from.
		this.table = new Hashtable();
		this.host = host;		
	}

	@Override
	public final void update(Hashtable table, String sourceId, String filter, boolean purge)
	{
		if (sourceId==lastSourceId)
		return;

		// Merging happens before the self-filter, so the owner is updated even when the change
		// came from this user.
		mergeTable(table);

		if (filter!=null && filter.equalsIgnoreCase(this.host.meeting.getUserId()))
		return;

        // Recorded only after the filter, so a filtered update does not block a later one from the
        // same source.
        this.lastSourceId = sourceId;
		String owner = this.getOwner();
		
		// With no owner, the pointer turns off: one broadcast goes out on the active-to-inactive
		// change, and later empty-owner updates send nothing.
		if (owner == null || "".equals(owner)) {
			if (this.active) {
				this.active = false;
				Intent inte = new Intent("com.mirovel.fuze.android.fuze-laser-pointer-update");
				this.host.broadcastManager.sendBroadcast(inte);
			} else {
				return;
			}
		} else {
			// setting type 2 holds child settings
			Setting lp = (Setting)table.get("lp");
			// The point data is read from the incoming table, not the merged one, under lp → owner
			// id → data/active.
			if (lp == null || lp.getType() != 2)
			return;
				
			Setting myLp = (Setting)lp.getChildren().get(owner);
			if (myLp == null || myLp.getType() != 2)
			return;
			
			Hashtable hash = myLp.getChildren();
			
			Setting set = (Setting)hash.get("data");
			if(set != null)
			{
				String dpoints = set.getValue();
				
				this.points = new Vector();

				// The value is a flat comma list of lat,lon,time triples, e.g.
				// "12.5,30,1000,13,31,1050" gives two GeoPoints (12.5,30,1000) and (13,31,1050).
				StringTokenizer tok = new StringTokenizer(dpoints.trim(), ",");

				while (tok.hasMoreTokens())
				{
				
					String slat = tok.nextToken();
					double dlat = 0;
					try
					{
						// An unparsable coordinate is kept as 0 rather than dropping the point.
						dlat = Double.parseDouble(slat);
					}
					catch(NumberFormatException nfe)
					{
						nfe.printStackTrace();
					}
				
					
					// A trailing incomplete triple, e.g. "14,32" with no time, ends the loop and
					// is not added.
					if (!tok.hasMoreTokens())
					break;
					
			
					
					String slon = tok.nextToken();
					double dlon = 0;
					try
					{
						dlon = Double.parseDouble(slon);
					}
					catch(NumberFormatException nfe)
					{
						nfe.printStackTrace();
					}
					
					
					
					if (!tok.hasMoreTokens())
					break;
					
					
				
					String stime = tok.nextToken();
					long ltime = 0;
					try
					{
						ltime = Long.parseLong(stime);
					}
					catch(NumberFormatException nfe)
					{
						nfe.printStackTrace();
						
						// A time such as "1000.7" fails the long parse and is truncated to 1000
						// through the double parse; if both fail the time stays 0.
						try
						{
							double dtime = Double.parseDouble(stime);
							ltime = (long)dtime;
						}
						catch(NumberFormatException nfe2)
						{
							nfe2.printStackTrace();						
						}
					}

					GeoPoint p = new GeoPoint(dlat, dlon, ltime);
					this.points.add(p);
				}
			}
			
			set = (Setting)hash.get("active");
			if(set != null)
			{
				this.active = "yes".equals(set.getValue());
			}
			else
			{
				// A missing "active" child means the owner is treated as active.
				this.active = true;
			}


			// Sent whenever an owner is set, even if neither data nor active was present.
			Intent inte = new Intent("com.mirovel.fuze.android.fuze-laser-pointer-update");
			this.host.broadcastManager.sendBroadcast(inte);
		}
	}

	public final String getOwner()
	{
		Setting owner = (Setting)this.table.get("owner");
		return (owner != null ? owner.getValue() : null);
	}

	@Override
	public final void handle(String id, Vector patch) {}
					
	public final Vector getPoints()
	{
		return this.points;
	}
	
	
	public final boolean isActive()
	{
		return this.active;
	}
	
	/**
	 * Sends this user's point string under lp → user id → data; nothing is sent without a user id
	 * or with an empty string.
	 */
	public final void publishPoints(String points)
	{
		String meetingId = this.host.meeting.getUserId();
		
		if (meetingId == null || "".equals(meetingId))
		return;
				
		
		if (points == null || points.length() <= 0)
		return;

		Setting lp = new Setting("lp", 2, null, false);
		Setting data = new Setting(meetingId, 2, null, false);
		Setting dataPoints = new Setting("data", 1, points, false);
		
		data.addChild(dataPoints);
		lp.addChild(data);
	
		Vector states = new Vector();
		states.addElement(lp);

		((ServiceClient)this.host.serviceManager.getService(MeetingService.STATE_SYNC)).setProperties("Meeting", "Web:"+this.host.meeting.getConferenceId(), this.getName(), meetingId, states);		
	}

	
	public final void sendPoints(String points)
	{
		publishPoints(points);
	}

	/**
	 * Claims the pointer: sends active=yes under this user's lp entry and sets the owner to this
	 * user in the same call.
	 */
	public final void startPointer()
	{		
		String meetingId = this.host.meeting.getUserId();
		
		if (meetingId == null || "".equals(meetingId))
		return;
		
		Setting lp = new Setting("lp", 2, null, false);
		Setting activeSet = new Setting(meetingId, 2, null, false);
		Setting indicator = new Setting("active", 1, "yes", false);

		activeSet.addChild(indicator);

		lp.addChild(activeSet);
		
		Vector states = new Vector();
		states.addElement(lp);
		
		Setting owner = new Setting("owner", 1, meetingId, false);
		states.addElement(owner);

		((ServiceClient)this.host.serviceManager.getService(MeetingService.STATE_SYNC)).setProperties("Meeting", "Web:"+this.host.meeting.getConferenceId(), this.getName(), meetingId, states);
	}
	
	/**
	 * Releases the pointer by sending active=no and an empty owner, but only when no owner is
	 * known or this user is the owner.
	 */
	public final void stopPointer()
	{
		String meetingId = this.host.meeting.getUserId();
		
		if (meetingId == null || "".equals(meetingId))
		return;
		
		String owner = this.getOwner();
		
		if (owner != null && !owner.equals(meetingId))
		return;
		
		Setting lp = new Setting("lp", 2, null, false);
		Setting myLp = new Setting(meetingId, 2, null, false);
		Setting active = new Setting("active", 1, "no", false);

		myLp.addChild(active);

		lp.addChild(myLp);

		Vector states = new Vector();
		states.addElement(lp);

		Setting own = new Setting("owner", 1, "", false);
		states.addElement(own);

		((ServiceClient)this.host.serviceManager.getService(MeetingService.STATE_SYNC)).setProperties("Meeting", "Web:"+this.host.meeting.getConferenceId(), this.getName(), meetingId, states);
	}

	/**
	 * Empties the owner with no ownership check and a null user id, so any client can reset a
	 * stuck pointer; the resulting empty-owner update turns the pointer off.
	 */
	public final void clearPointer()
	{
		Vector states = new Vector();

		Setting own = new Setting("owner", 1, "", false);
		states.addElement(own);

		((ServiceClient)this.host.serviceManager.getService(MeetingService.STATE_SYNC)).setProperties("Meeting", "Web:"+this.host.meeting.getConferenceId(), this.getName(), null, states);
	}	

	public final void forceClearOwner()
	{
		clearPointer();
	}
}
