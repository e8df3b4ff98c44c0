/*
 * Turns chat commands from the shared object service into meeting state. The "onChatMessage"
 * command parses an XML payload into a Message3. It keeps only messages from or to the meeting's
 * bridge number or addressed "To Everyone", and appends them to the meeting's attendee vector,
 * which here holds Message3 objects. It bumps a counter for messages from others, broadcasts the
 * message and hands it to the chat window. The "clearChatHistory" command empties that vector,
 * zeroes the counter and broadcasts a clear. formatChatMessageXml builds the outgoing XML with the
 * same tags that handle reads.
 */
package com.mirovel.fuze.android.control.sharedobject;

import android.content.Intent;

import com.mirovel.fuze.android.logging.Logger;
import com.mirovel.fuze.android.meeting.Annotation;
import com.mirovel.fuze.android.meeting.Meeting;
import com.mirovel.fuze.android.meeting.Message3;
import com.mirovel.fuze.android.meeting.Participant;
import com.mirovel.wim.model.AbstractCommand;

import java.io.ByteArrayInputStream;
import java.util.Hashtable;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Conference Shared Object controller, pack the received xml formatted string
 * into Message objects.
 * 
 */
public final class ConferenceChatSharedObject extends AbstractCommand {

	private Participant chatSession;

	private MeetingControl context;

	public ConferenceChatSharedObject(MeetingControl context) {
		setName("incoferencechat");
		this.context = context;
	}

	@Override
	public void process(Hashtable updateMap, String event, String sender) {

	}

	@Override
	public void handle(String sender, Vector arguments) {
		// Here the sender parameter carries the command name, and only these two names are acted
		// on; anything else is ignored.
		if(sender.equalsIgnoreCase("clearChatHistory")){
			Meeting meeting = context.getMeeting();
			Vector vector = meeting.getAttendees();
			// The vector is created on demand and stored back on the meeting, so later messages
			// land in the same list.
			if (vector == null) {
				vector = new Vector();
				meeting.setAttendees(vector);
			}
			vector.removeAllElements();
			// The counter kept in attendeeLimit restarts at zero together with the emptied list.
			meeting.setAttendeeLimit(0);
			
			Intent intent = new Intent( "fuze-so-inconfchat-clear" );	
			context.application.getContext().sendBroadcast(intent);
			
		} else if (sender.equalsIgnoreCase("onChatMessage")) {
			String xmlData = (String) arguments.elementAt(0);
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			// refuse DTDs so incoming messages cannot pull in external entities
			try {
				dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			} catch (ParserConfigurationException e) {
				// the platform parser does not know this feature
			}
			dbf.setExpandEntityReferences(false);
			DocumentBuilder docBuilder;
			try {
				docBuilder = dbf.newDocumentBuilder();
				Document doc = docBuilder.parse(new ByteArrayInputStream(xmlData
						.getBytes("UTF-8")));

				// Normalizing merges adjacent text nodes, so the first child of each element below
				// holds its whole text.
				doc.getDocumentElement().normalize();

				Message3 msg = new Message3();
				// get the chat message text
				NodeList nl = doc.getElementsByTagName("text");
				if (nl.getLength() > 0) {
					Node textEle = nl.item(0);
					// Only the first child node is read. An element with no children gives a null
					// item, and the resulting exception is caught below, which drops the whole
					// message.
					msg
							.setBody(Annotation.replaceIgnoreCase(textEle.getChildNodes()
									.item(0).getNodeValue(), new String[] {
									"&amp;", "&lt;", "&gt;" }, new String[] {
									"&", "<", ">" }));
				}

				// get the chat message sender
				nl = doc.getElementsByTagName("sender");
				if (nl.getLength() > 0) {
					Node textEle = nl.item(0);
					msg.setSubject(textEle.getChildNodes().item(0).getNodeValue());
				}

				// get the chat message receiver
				nl = doc.getElementsByTagName("receiver");
				if (nl.getLength() > 0) {
					Node textEle = nl.item(0);
					msg.setRecipient(textEle.getChildNodes().item(0).getNodeValue());
				}

				// get the chat message type
				nl = doc.getElementsByTagName("type");
				if (nl.getLength() > 0) {
					Node textEle = nl.item(0);
					msg.setType(textEle.getChildNodes().item(0).getNodeValue());
				}

				Meeting meeting = context.getMeeting();
				// For example, a message from another user sent "To Everyone" is stored and
				// counted, while a message whose sender equals the bridge number is stored but not
				// counted.
				if (msg.getSubject().equalsIgnoreCase(
						meeting.getBridgeNumber())
						|| msg.getRecipient().equalsIgnoreCase(
								meeting.getBridgeNumber())
						|| msg.getRecipient().equalsIgnoreCase("To Everyone")) {
					Vector vector = meeting.getAttendees();
					if (vector == null) {
						vector = new Vector();
						meeting.setAttendees(vector);
					}
					vector.addElement(msg);

					// do not count author's message
					if(!msg.getSubject().equalsIgnoreCase(meeting.getBridgeNumber())){
						meeting.setAttendeeLimit(meeting.getAttendeeLimit() + 1);
					}
					
					Intent intent = new Intent( "fuze-so-inconfchat-new-message" );
					intent.putExtra("incongchat-msg", msg );
					context.application.getContext().sendBroadcast(intent);
					
					// Besides the broadcast, the message goes straight to the chat window control,
					// so both listeners see it.
					context.chatControl.getChatWindowControl().addMessage(msg);
				}

			} catch (Exception e) {
				// Any parse or lookup failure is logged, and the message is discarded without
				// touching the meeting.
				Logger.warn("WebAttSO.runOnWebAChange-" + e);
				String message = "WebAttSO.runOnWebAChange-" + e;
				Logger.noOp();
			}
		}
	}

	/**
	 * 
	 * @return the chatSession
	 */
	public Participant getChatSession() {
		return chatSession;
	}

	/**
	 * 
	 * @param chatSession
	 *            the chatSession to set
	 */
	public void setChatSession(Participant chatSession) {
		this.chatSession = chatSession;
	}

	/**
	 * Format a chat message into xml String
	 */
	public static Object formatChatMessageXml(Message3 msg, boolean webAdmin) {
		// With webAdmin, '<' becomes "&amp;lt;". One XML parse turns that into "&lt;", and handle
		// then replaces that with '<'. Both paths turn newlines into spaces.
		StringBuffer xml = new StringBuffer( "<FuzeInMeetingChatMessage>" );
		xml.append( "<text>" ).append( webAdmin ? Annotation.replaceIgnoreCase(msg.getBody(), new String[] { 
					"&", "<", ">", "\n", "\"", "'" }, new String[] 
					{ "&amp;", "&amp;lt;", "&amp;gt;", " ", "&quot;", "&apos;" } ) 
				: escapeXml( msg.getBody() ) ).append( "</text>" );
		xml.append( "<sender>" + escapeXml( msg.getSubject() ) + "</sender>" );
		// A null recipient is written as "To Everyone", the same text handle checks for, so such
		// messages are kept by every receiver.
		xml.append( "<receiver>" + (msg.getRecipient() == null ? "To Everyone" : escapeXml( msg.getRecipient() ) ) + "</receiver>" );
		xml.append( "<type>" + msg.getType() + "</type>");
		xml.append( "</FuzeInMeetingChatMessage>" );
	
		return xml.toString();
	}
	
	/**
	 * Replaces XML special characters with entities and newlines with spaces, for example "a<b\nc"
	 * becomes "a&lt;b c".
	 */
	private static String escapeXml( String data ) {
		return Annotation.replaceIgnoreCase( data, new String[] { 
				"&", "<", ">", "\n", "\"", "'" }, new String[] 
				{ "&amp;", "&lt;", "&gt;", " ", "&quot;", "&apos;" } ); 
	}
}
