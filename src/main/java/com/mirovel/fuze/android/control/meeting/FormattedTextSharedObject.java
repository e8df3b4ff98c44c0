/*
 * Keeps the shared formatted-text state of one meeting content item in step: update rewrites
 * incoming text and tells the UI through a local broadcast, while sendPlaneMap publishes the text
 * of a markup to the meeting's shared-object service. The Intent given to handleIntent is stored
 * and returned by createIntent, and until one is given, updates are stored but not broadcast.
 */
package com.mirovel.fuze.android.control.meeting;

import android.content.Intent;

import com.mirovel.fuze.android.markup.ContentItem;
import com.mirovel.fuze.android.markup.Markup;
import com.mirovel.wim.j2me.io.service.MeetingService;
import com.mirovel.wim.j2me.io.service.ServiceClient;
import com.mirovel.wim.model.Setting;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public final class FormattedTextSharedObject extends MarkupControl
{
	/**
	 * Null until handleIntent runs; its presence is what turns on the broadcast in update.
	 */
	private Intent intent;


	public FormattedTextSharedObject(ContentItem item, MeetingMediaController meeting)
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
	}

	@Override
	public final void update(Hashtable props, String nsUrl, String clientID, boolean parseOnly)
	{
		// Merging first lets getFormattedText below read the newly received text.
		mergeTable(props);

		Setting setting = (Setting) props.get("formattedText");
		if (setting != null)
		{

			// Replace every SIZE="n" attribute with an inline font-size style.
			String text = getFormattedText();

			// Matching runs on an uppercase copy so size=, Size= and SIZE= are all found, while
			// cuts are applied to the original text at the same offsets; for example <font
			// size="3"> becomes <font style="font-size:3px;">.
			String textUpCase = text.toUpperCase();
			int fsPos = textUpCase.indexOf("SIZE=\"");
			while (fsPos > 0)
			{
				int lastPos = textUpCase.indexOf("\"", fsPos + "SIZE=\"".length());
				if (lastPos > 0)
				{
					String fsValue = textUpCase.substring(fsPos + "SIZE=\"".length(), lastPos);
					text = text.substring(0, fsPos) + "style=\"font-size:" + fsValue + "px;\"" + text.substring(lastPos + 1);

					// The text changed length, so the uppercase copy is rebuilt to keep its
					// offsets aligned with the text.
					textUpCase = text.toUpperCase();
				}
				fsPos = textUpCase.indexOf("SIZE=\"", fsPos + 1);
			}

			setting.setValue(text);

			if (intent != null)
			{
				Intent updatedIntent = new Intent("fuze-media-updated");
				updatedIntent.putExtra("meeting-id", host.meeting.getId());
				updatedIntent.putExtra("com.mirovel.fuze.android.mediaId", source.getId());
				host.broadcastManager.sendBroadcast(updatedIntent);
			}
		}
		super.update(props, nsUrl, clientID, parseOnly);
	}

	@Override
	public final void sendPlaneMap()
	{
		Hashtable allMarkups = source.getMarkups();
		if (allMarkups != null && allMarkups.size() != 0)
			{
			// Hashtable keys come back in no set order, so the text sent is from the first
			// non-empty markup list the enumeration reaches; the loop stops at the first non-null
			// text, and the setting is still sent when none was found.
			Setting setting = new Setting("formattedText", 1, null, false);
			Enumeration keys = allMarkups.keys();
			while (keys.hasMoreElements())
				{
				Vector items = (Vector) allMarkups.get((Integer) keys.nextElement());
				if (items.size() > 0)
				{
					setting.setValue(((Markup) items.elementAt(0)).getData().getText());
				}
				if (setting.getValue() != null)
					break;
				}
			Vector vect = new Vector();
			vect.addElement(setting);
			((ServiceClient)host.serviceManager.getService(MeetingService.SHARED_OBJECTS)).setProperties("Meeting", "Web:" + host.meeting.getConferenceId(), getName(), host.meeting
					.getUserName(), vect);
		}
	}

	@Override
	public final boolean isReady()
	{
		return true;
	}

	public final String getFormattedText()
	{
		Setting obj = (Setting) table.get("formattedText");
		if (obj != null && obj.getValue() != null)
		{
			// Backslash-escaped quotes become plain quotes; a missing setting or value gives an
			// empty string.
			return obj.getValue().replace("\\\"", "\"");
		}
		return "";
	}
}
