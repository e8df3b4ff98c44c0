/*
 * Tracks the shared playback state of one video item, held as the "state", "time" and "actualtime"
 * settings in the table. Remote updates are merged and, when they carry a state from another
 * client, announced through a local broadcast; sendTimeUpdate stores local changes and publishes
 * them to the shared-object service. requestCurrentTime asks the server for the current time, and
 * a "setCurrentTime" call addressed to the local user is fed back through update.
 */
package com.mirovel.fuze.android.control.meeting;

import android.content.Intent;

import com.mirovel.fuze.android.logging.Logger;
import com.mirovel.fuze.android.markup.ContentItem;
import com.mirovel.wim.j2me.io.service.MeetingService;
import com.mirovel.wim.j2me.io.service.ServiceClient;
import com.mirovel.wim.model.Setting;

import java.util.Hashtable;
import java.util.Vector;

public final class VideoSharedObject extends MarkupControl
{
	/**
	 * Set by handleIntent; while null, update sends no broadcast.
	 */
	private Intent intent;


	public VideoSharedObject(ContentItem item, MeetingMediaController meeting)
	{
		super(item, meeting);

		setName(mediaKeyFor(item));
		table = new Hashtable();
	}

	@Override
	public final Intent createIntent()
	{
		return intent;
	}

	@Override
	public final void handleIntent(Intent forIntent)
	{
		intent = forIntent;
	}

	@Override
	public final void handle(String func, Vector args)
	{
		// The first argument must equal the local user name, the same value requestCurrentTime
		// sends.
		if ("setCurrentTime".equals(func) && args != null && args.size() >= 2)
			{
			String from = (String) args.elementAt(0);
			if (from != null && from.equals(host.getMeeting().getUserName()))
			{
				String updateTime = (String) args.elementAt(1);
				if (updateTime != null && updateTime.length() > 0)
				{
					Setting actualTimeSetting = new Setting("actualtime", 1, updateTime, false);
					Hashtable timeTable = new Hashtable();
					timeTable.put("actualtime", actualTimeSetting);
					// Passing the stored state makes update broadcast the change, since clientID
					// is null. It is left out when none is stored, as Hashtable rejects null values.
					Object storedState = table.get("state");
					if (storedState != null)
					{
						timeTable.put("state", storedState);
					}
					update(timeTable, null, null, false);
				}
			}
		}
	}

	public final void requestCurrentTime()
	{
		ServiceClient client = (ServiceClient)host.serviceManager.getService(MeetingService.SHARED_OBJECTS);
		Vector args = new Vector();
		args.addElement(host.getMeeting().getUserName());
		client.invoke("Meeting", "Web:" + host.getMeeting().getConferenceId(), getName(), "getCurrentTime", args);
	}

	@Override
	public final void update(Hashtable props, String nsUrl, String clientID, boolean parseOnly)
	{
		// Read before merging so only a state present in this update counts; an update whose
		// clientID is the local user name is not broadcast.
		Setting state = (Setting) props.get("state");
		mergeTable(props);
		if (state != null)
		{
			if (!host.meeting.getUserName().equals(clientID))
			{
				if (intent != null)
				{
					Intent updatedIntent = new Intent("fuze-media-updated");
					updatedIntent.putExtra("meeting-id", host.meeting.getId());
					updatedIntent.putExtra("com.mirovel.fuze.android.mediaId", source.getId());
					host.broadcastManager.sendBroadcast(updatedIntent);
				}
			}
		}
		super.update(props, nsUrl, clientID, parseOnly);
	}

	public final String getState()
	{
		Setting obj = (Setting) table.get("state");
		if (obj != null)
		{
			return obj.getValue();
		}
		// "paused" is the default when no state has been received or sent.
		return "paused";
	}

	public final long getActualTime()
	{
		Setting obj = (Setting) table.get("actualtime");
		if (obj != null)
		{
			try
			{
				// Values are seconds and come back in milliseconds: "12.5" becomes 12500.
				float actualtime = Float.parseFloat(obj.getValue());
				return (new Float(actualtime * 1000)).longValue();

			}
			catch (NumberFormatException ioe)
			{
				Logger.error("VSO.getActualTime " + ioe);
			}
		}
		return 0;
	}


	public final long getTime()
	{
		// Same conversion as getActualTime, applied to the "time" setting.
		Setting obj = (Setting) table.get("time");
		if (obj != null)
		{
			try
			{
				float actualtime = Float.parseFloat(obj.getValue());
				return (new Float(actualtime * 1000)).longValue();

			}
			catch (NumberFormatException ioe)
			{
				Logger.error("VSO.getActualTime " + ioe);
			}
		}
		return 0;
	}

	/**
	 * -1 for either time, or a null state, leaves that setting out; milliseconds become seconds,
	 * so 12500 is sent as "12.5". Each given setting is stored locally before sending, and only
	 * the given ones are sent.
	 */
	public final void sendTimeUpdate(long updateTime, long actualTime, String state)
	{
		Vector props = new Vector();
		if (updateTime != -1)
		{
			Setting timeSetting = new Setting("time", 1, Double.toString(updateTime / 1000.0), false);
			table.put("time", timeSetting);
			props.addElement(timeSetting);
		}
		if (actualTime != -1)
		{
			Setting actualtSetting = new Setting("actualtime", 1, Double.toString(actualTime / 1000.0), false);
			table.put("actualtime", actualtSetting);
			props.addElement(actualtSetting);
		}
		if (state != null)
		{
			Setting ssetting = new Setting("state", 1, state, false);
			table.put("state", ssetting);
			props.addElement(ssetting);
		}
		((ServiceClient)host.serviceManager.getService(MeetingService.SHARED_OBJECTS)).setProperties("Meeting", "Web:" + host.meeting.getConferenceId(), getName(), host.meeting
				.getUserName(), props);
	}
}
