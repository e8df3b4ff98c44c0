/*
 * Handles calls on the "webattendees" shared object and builds the attendee XML sent to it. An
 * "onWebAttendeeChange" call carries one attendee as XML; handle parses it, updates the matching
 * Attendee2 and, when the name is the local user's, the local meeting state, then broadcasts
 * "Fuze_WEB_ATTENDEES". Two other calls reselect the active media or reopen the meeting's media,
 * and property updates are ignored.
 */
package com.mirovel.fuze.android.control.meeting;

import android.content.Intent;

import com.mirovel.fuze.android.ResourceIds;
import com.mirovel.fuze.android.logging.Logger;
import com.mirovel.fuze.android.markup.Attendee2;
import com.mirovel.fuze.android.markup.Markup;
import com.mirovel.wim.j2me.io.service.MeetingService;
import com.mirovel.wim.j2me.io.service.ServiceApi;
import com.mirovel.wim.model.Profile;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public final class WebAttendeeSharedObject extends Profile
{
	private MeetingMediaController meeting;


	public WebAttendeeSharedObject(MeetingMediaController _meeting)
	{
		super();

		setName("webattendees");
		meeting = _meeting;
	}

	@Override
	public final void update(Hashtable props, String nsUrl, String clientID, boolean parseOnly)
	{
	}

	@Override
	public final void handle(String func, Vector args)
	{
		if ("onWebAttendeeChange".equals(func))
		{
			// Any exception from here on, including a null value or an element with no text child,
			// is caught and logged at the bottom, and the remaining steps and the broadcast are
			// skipped.
			String value = (String) args.elementAt(0);

			final DocumentBuilderFactory factory =
					DocumentBuilderFactory.newInstance();
			try
			{
				// Asks the parser to reject any DOCTYPE; a parser without this feature carries on
				// without it.
				factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			}
			catch (ParserConfigurationException ignored)
			{
				// the platform parser does not support this feature
			}
			try
			{
				final DocumentBuilder builder = factory.newDocumentBuilder();
				InputStream xmlStream = new ByteArrayInputStream(value.getBytes("UTF-8"));
				Document xmlDocument = builder.parse(xmlStream);
				xmlDocument.getDocumentElement().normalize();
				NodeList attendeeNameNode = xmlDocument.getElementsByTagName("attendeeName");
				String att_name = null;
				boolean is_me = false;
				Attendee2 my_attendee = null;
				if (attendeeNameNode.getLength() > 0)
				{
					Node attendeeNameValNode = attendeeNameNode.item(0);
					NodeList nl = attendeeNameValNode.getChildNodes();
					// Only the first text child of the first matching element is read, here and
					// for each tag below.
					att_name = nl.item(0).getNodeValue();
					// Names compare exactly; my_attendee is null when no attendee has this name,
					// and when is_me holds, setLocalAttendee receives whatever the lookup
					// returned.
					is_me = att_name.equals(meeting.getMeeting().getUserName());
					my_attendee = findAttendeeByName(att_name);
					if (is_me)
					{
						meeting.getMeeting().setLocalAttendee(my_attendee);
					}
				}
				NodeList flagRaisedNode = xmlDocument.getElementsByTagName("flagRaised");
				if (flagRaisedNode.getLength() > 0)
				{
					Node flagRaisedNodeVal = flagRaisedNode.item(0);
					NodeList nl = flagRaisedNodeVal.getChildNodes();
					// Any text other than "true", ignoring case, counts as lowered.
					boolean isRaised = nl.item(0).getNodeValue().equalsIgnoreCase("true");
					if (my_attendee != null)
					{
						my_attendee.setFlagRaised(isRaised);
					}
					if (is_me)
					{
						meeting.meeting.setFlagRaised(isRaised);
					}
				}
				NodeList roleNode = xmlDocument.getElementsByTagName("role");
				if (roleNode.getLength() > 0)
				{
					Node roleNodeVal = roleNode.item(0);
					NodeList nl = roleNodeVal.getChildNodes();
					String role = nl.item(0).getNodeValue();
					if (my_attendee != null)
					{
						my_attendee.setRole(role);
						// publishOperatorStatus is called for another attendee whose new role is
						// anything but Operator, ignoring case.
						if (!is_me && !role.equalsIgnoreCase("Operator"))
						{
							meeting.publishOperatorStatus(my_attendee.getId());
						}
					}
				}
				NodeList kickFlagNode = xmlDocument.getElementsByTagName("kickFlag");
				if (kickFlagNode.getLength() > 0)
				{
					Node kickFlagVal = kickFlagNode.item(0);
					NodeList nl = kickFlagVal.getChildNodes();
					String kickFlag = nl.item(0).getNodeValue();
					// Only the local user acts on a kick: a message is shown, the session is left
					// and the method returns before the broadcast.
					if (is_me && kickFlag.equalsIgnoreCase("true"))
					{
						meeting.meetingSession.getNotifier().show(meeting.host.getContext().getString(ResourceIds.kickedOutMessage), false);
						meeting.meetingSession.leave(false);
						return;
					}
				}
				// A change about any other attendee ends local sharing and reselects the active
				// media.
				if (meeting.isSharing() && !is_me)
				{
					meeting.setSharing(false);
					meeting.selectActiveMedia();
				}
				Intent intent = new Intent("Fuze_WEB_ATTENDEES");
				intent.putExtra("meeting-id", meeting.meeting.getId());
				meeting.broadcastManager.sendBroadcast(intent);

			}
			catch (Exception e)
			{
				Logger.error("WebAttSO.runOnWebAChange-" + e);
				String str = "WebAttSO.runOnWebAChange-" + e;
				Logger.trace();
			}
		}
		else if ("syncAttendeesDownloadProgress".equals(func))
		{
			meeting.selectActiveMedia();
		}
		else if ("reopenMedia".equals(func))
		{
			String meetingId = meeting.getMeeting().getId();
			((ServiceApi)meeting.serviceManager.getService(MeetingService.MEDIA)).reopenMedia(meetingId);
		}
	}

	final Attendee2 findAttendeeByName(String name)
	{
		// Returns the first attendee whose name matches exactly, case included, or null when none
		// does.
		Vector attendees = meeting.getMeeting().getAttendees();
		final int attCount = attendees.size();
		Attendee2 attendee;
		for (int i = 0; i < attCount; i++)
		{
			attendee = (Attendee2) attendees.elementAt(i);
			if (attendee.getName().equals(name))
			{
				return attendee;
			}
		}
		return null;
	}


	/**
	 * The user name is XML-escaped; other values are inserted as given, and role must not be null. preventMarkup is true
	 * only for role "Attendee" in any case; kickFlag is always false and mobile always true.
	 */
	public static String buildAttendeeXml(String username, int downloadProgress, boolean flagRaised, String role)
	{
		// For example ("A&B", 40, true, "Attendee") gives
		// <webAttendee><attendeeName>A&amp;B</attendeeName><flagRaised>true</flagRaised><role>Attendee</role><preventMarkup>true</preventMarkup><downloadProgress>40</downloadProgress><kickFlag>false</kickFlag><mobile>true</mobile></webAttendee>.
		StringBuffer sb = new StringBuffer("<webAttendee>");
		sb.append("<attendeeName>").append(escapeXml(username)).append("</attendeeName>");
		sb.append("<flagRaised>" + flagRaised + "</flagRaised>");
		sb.append("<role>" + role + "</role>");
		sb.append("<preventMarkup>" + role.equalsIgnoreCase("Attendee") + "</preventMarkup>");
		sb.append("<downloadProgress>").append(downloadProgress);
		sb.append("</downloadProgress>");
		sb.append("<kickFlag>" + false + "</kickFlag>");
		sb.append("<mobile>true</mobile>");
		sb.append("</webAttendee>");
		return sb.toString();
	}

	private static String escapeXml(String s)
	{
		// Pairs the five XML special characters with their predefined entities and hands both
		// arrays to Markup.replaceEntities.
		return Markup.replaceEntities(s, new String[]{"&", "<", ">", "\"", "'"},
				new String[]{"&amp;", "&lt;", "&gt;", "&quot;", "&apos;"});
	}
}
