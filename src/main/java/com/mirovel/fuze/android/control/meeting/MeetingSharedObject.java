/*
 * Mirrors the meeting-wide shared object, named by the meeting id, that carries tab and
 * active-media state. update reacts to three tab keys by reopening media, cancelling a tab's
 * download or selecting a tab, and an empty update makes a user who is not an attendee republish
 * the active media. Getters read the merged table and fall back to defaults for missing values.
 */
package com.mirovel.fuze.android.control.meeting;

import com.mirovel.fuze.android.logging.Logger;
import com.mirovel.fuze.android.markup.Meeting;
import com.mirovel.wim.j2me.io.service.MeetingService;
import com.mirovel.wim.j2me.io.service.ServiceApi;
import com.mirovel.wim.model.Profile;
import com.mirovel.wim.model.Setting;

import java.util.Hashtable;
import java.util.Vector;

public final class MeetingSharedObject extends Profile
{
	private MeetingMediaController meeting;


	public MeetingSharedObject(MeetingMediaController _meeting)
	{
		super();
		meeting = _meeting;

		setName(meeting.getMeetingId());
		table = new Hashtable();
	}


	@Override
	public final void update(Hashtable props, String elementId, String clientId, boolean parse)
	{
		// An empty property set takes the republish branch instead of merging; only a user who is
		// not an attendee publishes.
		if (props.size() == 0)
			{
			Meeting controller = meeting.getMeeting();
			if (!controller.isAttendee())
			{
				meeting.publishActiveMedia();
			}
		}
		else
		{
			mergeTable(props);

			// The added tab's value is never read; its presence alone reopens the meeting's media.
			Setting setting = (Setting) props.get("addedTabIndex");
			if (setting != null)
				try
				{
					String meetingId = meeting.getMeeting().getId();
					((ServiceApi)meeting.serviceManager.getService(MeetingService.MEDIA)).reopenMedia(meetingId);

				}
				catch (NumberFormatException ioe)
				{
					Logger.error("MeetingSharedObject.parse addedTabIndex" + ioe);

					String str = "MeetingSharedObject.parse addedTabIndex" + ioe;
					Logger.trace();
				}
			Object setting2 = props.get("closedTabIndex");
			if (setting2 != null)
				try
				{
					// A value that is not an integer is logged and only this key is skipped; the
					// keys after it are still handled.
					int closedTabIndex = Integer.parseInt(((Setting) setting2).getValue());
					meeting.cancelDownload(closedTabIndex);

				}
				catch (NumberFormatException ioe)
				{
					Logger.error("MeetingSharedObject.parse closedTabIndex" + ioe);

					String str = "MeetingSharedObject.parse closedTabIndex" + ioe;
					Logger.trace();
				}
			Setting setting3 = (Setting) props.get("activeTabIndex");
			if (setting3 != null)
				try
				{
					int activeTabIndex = Integer.parseInt(setting3.getValue());
					meeting.selectTab(activeTabIndex);

				}
				catch (NumberFormatException ioe)
				{
					Logger.error("MeetingSharedObject.parse activeTabIndex" + ioe);

					String str = "MeetingSharedObject.parse activeTabIndex" + ioe;
					Logger.trace();
				}
		}
	}


	@Override
	public final void handle(String func, Vector args)
	{
	}


	/**
	 * Gives 0 when the setting is missing or not an integer: "2" gives 2 and "x" gives 0.
	 */
	public final int getActiveTabIndex()
	{
		Setting obj = (Setting) table.get("activeTabIndex");
		if (obj != null)
		{
			try
			{
				return Integer.parseInt(obj.getValue());

			}
			catch (NumberFormatException ioe)
			{
				Logger.error("MeetingSharedObject.getAddedTabIndex " + ioe);

				String str = "MeetingSharedObject.getAddedTabIndex " + ioe;
				Logger.trace();
			}
		}
		return 0;
	}


	/**
	 * Returns the stored string as is, or null when none is stored.
	 */
	public final String getActiveMediaIds()
	{
		Setting obj = (Setting) table.get("activeMediaIds");
		if (obj != null)
		{
			return obj.getValue();
		}
		return null;
	}
}
