/*
 * Receives in-meeting chat events and keeps the meeting's message list and unread count in step
 * with them. handle clears the history on clearChatHistory. On onChatMessage it parses the XML
 * payload into a ChatMessage2 and keeps it only if it concerns the local user or everyone, then
 * broadcasts it and passes it to the session's chat listener. buildChatMessageXml writes the
 * element layout that handle reads, turning a null receiver into the "To Everyone" value that
 * handle accepts. update ignores setting changes.
 */
package com.mirovel.fuze.android.control.meeting;

import android.content.Intent;

import com.mirovel.fuze.android.markup.Attendee2;
import com.mirovel.fuze.android.markup.ChatMessage2;
import com.mirovel.fuze.android.markup.Markup;
import com.mirovel.fuze.android.markup.Meeting;
import com.mirovel.fuze.android.logging.Logger;
import com.mirovel.wim.model.Profile;

import java.io.ByteArrayInputStream;
import java.util.Hashtable;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

public final class ChatSharedObject extends Profile
{
	private MeetingMediaController host;
	private Attendee2 chatHandler;

	public ChatSharedObject(MeetingMediaController provider)
	{
		setName("incoferencechat");
		host = provider;
	}

	@Override
	public final void update(Hashtable t, final String name, final String from, final boolean reset)
	{
	}

	@Override
	public final void handle(String eventName, Vector params)
	{
		// Event names match case-insensitively.
		if (eventName.equalsIgnoreCase("clearChatHistory")) {
			// Clear the list of chat messages
			Meeting mtg = host.getMeeting();
			Vector messages = mtg.getChatMessages();
			// A meeting with no list yet gets an empty one, so later reads find a list rather than
			// null.
			if (messages == null) {
				messages = new Vector();
				mtg.setChatMessages(messages);
			} else
				messages.removeAllElements();
			mtg.setUnreadCount(0);

			// Notify interested parties

			final Intent intent = new Intent("fuze-so-inconfchat-clear");
			host.broadcastManager.sendBroadcast(intent);

		} else if (eventName.equalsIgnoreCase("onChatMessage")) {

			// The first parameter must be the message XML as a String.
			final String xmlData = (String)params.elementAt(0);

			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			try {
				try {
					// Rejecting DOCTYPE declarations keeps the parser from processing document
					// type definitions in incoming chat XML; a parser without the feature falls
					// back to its defaults.
					dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
				} catch (ParserConfigurationException e) {
					// Parser does not support this feature; keep its defaults
				}
				DocumentBuilder db = dbf.newDocumentBuilder();

				Document dom = db.parse(new ByteArrayInputStream(xmlData.getBytes("UTF-8")));

				dom.getDocumentElement().normalize();

				final ChatMessage2 chat = new ChatMessage2();

				// Parse message text

				NodeList nl = dom.getElementsByTagName("text");
				// Each field comes from the first child node of the first matching element; an
				// absent element leaves that field as ChatMessage2 set it.
				if (nl.getLength() > 0) {
					nl = nl.item(0).getChildNodes();
					// With encoding, buildChatMessageXml writes "<" as "&amp;lt;". The parser
					// yields "&lt;", and this step restores "<".
					chat.setText(Markup.replaceEntities(nl.item(0).getNodeValue(), new String[]{"&amp;", "&lt;", "&gt;"}, new String[]{"&", "<", ">"}));
				}

				// Parse chat sender

				nl = dom.getElementsByTagName("sender");
				if (nl.getLength() > 0) {
					nl = nl.item(0).getChildNodes();
					chat.setSender(nl.item(0).getNodeValue());
				}

				// Parse receiver

				nl = dom.getElementsByTagName("receiver");
				if (nl.getLength() > 0) {
					nl = nl.item(0).getChildNodes();
					chat.setReceiver(nl.item(0).getNodeValue());
				}

				// Parse chat type

				nl = dom.getElementsByTagName("type");
				if (nl.getLength() > 0) {
					nl = nl.item(0).getChildNodes();
					chat.setType(nl.item(0).getNodeValue());
				}

				// Store the chat message

				final Meeting mtg = host.getMeeting();
				// Usernames compare case-insensitively; a private message between two other
				// attendees is dropped here.
				if (chat.getSender().equalsIgnoreCase(mtg.getUserName()) ||
						chat.getReceiver().equalsIgnoreCase(mtg.getUserName()) ||  //This chat is a private message coming from another attendee
						chat.getReceiver().equalsIgnoreCase("To Everyone")) {
					Vector messages = mtg.getChatMessages();
					if (messages == null) {
						messages = new Vector();
						mtg.setChatMessages(messages);
					}
					messages.addElement(chat);
					// The user's own messages, echoed back, are stored but do not raise the unread
					// count.
					if (!chat.getSender().equalsIgnoreCase(mtg.getUserName()))
						mtg.setUnreadCount(mtg.getUnreadCount() + 1);

					final Intent intent = new Intent("fuze-so-inconfchat-new-message");
					intent.putExtra("incongchat-msg", chat);
					host.broadcastManager.sendBroadcast(intent);

					// Notifies all listeners of the chat message

					host.meetingSession.getChatListener().notifyMeetingEvent(chat);
				}

			} catch (Exception e) {
				// Any exception while parsing or storing, such as malformed XML, lands here and is
				// logged, so that message is dropped with no broadcast.
				Logger.error("WebAttSO.runOnWebAChange-" + e);
				String message = "WebAttSO.runOnWebAChange-" + e;
				Logger.trace();
			}
		}
	}

	public final Attendee2 getChatHandler()
	{
		return chatHandler;
	}

	public final void setChatHandler(Attendee2 value)
	{
		chatHandler = value;
	}

	public static String buildChatMessageXml(ChatMessage2 msg, boolean enableEncoding)
	{
		// Example with encoding off: text "a<b", sender "u1" and no receiver give
		// <text>a&lt;b</text><sender>u1</sender><receiver>To Everyone</receiver> inside the root
		// element, and the parser in handle returns "a<b".
		StringBuffer sb = new StringBuffer("<FuzeInMeetingChatMessage><text>");

		final String message = msg.getText();

		// In both modes a newline becomes a space, so multi-line text arrives as one line.
		return sb.append(enableEncoding ? Markup.replaceEntities(message, new String[]{"&", "<", ">", "\n", "\"", "'"},
				new String[]{"&amp;", "&amp;lt;", "&amp;gt;", " ", "&quot;", "&apos;"}) :
				escapeXml(message)).append("</text>")
				.append("<sender>" + escapeXml(msg.getSender()) + "</sender>")
				.append("<receiver>" + (msg.getReceiver() == null ? "To Everyone" : escapeXml(msg.getReceiver())) + "</receiver>")
				.append("<type>" + msg.getType() + "</type>")
				.append("</FuzeInMeetingChatMessage>").toString();
	}

	/**
	 * Escapes the XML special characters so sender, receiver and unencoded text can sit inside
	 * element content.
	 */
	private static String escapeXml(String value)
	{
		return Markup.replaceEntities(value, new String[]{"&", "<", ">", "\n", "\"", "'"},
				new String[]{"&amp;", "&lt;", "&gt;", " ", "&quot;", "&apos;"});
	}
}
