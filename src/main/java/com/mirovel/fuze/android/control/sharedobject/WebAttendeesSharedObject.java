/*
 * Applies web attendee messages to the meeting. For onWebAttendeeChange it parses the XML payload
 * and finds the named participant. It applies the hand-raised flag, role and kick flag to that
 * participant, and also to the local session when the name is the local user's, then broadcasts
 * Fuze_WEB_ATTENDEES. Two other commands make the owner refresh the attendee list or send onDelete
 * for the meeting. buildAttendeeXml writes the same element names that this parser reads.
 */
package com.mirovel.fuze.android.control.sharedobject;

import android.content.Intent;

import com.mirovel.fuze.android.R;
import com.mirovel.fuze.android.logging.Logger;
import com.mirovel.fuze.android.meeting.Annotation;
import com.mirovel.fuze.android.meeting.Participant;
import com.mirovel.wim.j2me.io.service.MessageHandler;
import com.mirovel.wim.j2me.io.service.ServiceNames;
import com.mirovel.wim.model.AbstractCommand;

import java.io.ByteArrayInputStream;
import java.util.Hashtable;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

/**
 * WebAttendeesSharedObject.
 */
public final class WebAttendeesSharedObject extends AbstractCommand {

	/** Session. */
	private MeetingControl owner;

	/**
	 * Constructor.
	 *
	 * @param o Owner.
	 */
	public WebAttendeesSharedObject(final MeetingControl o) {
		super();
		this.setName("webattendees");
		this.owner = o;
	}

	/**
	 * Handle method.
	 *
	 * @param a a.
	 * @param id id.
	 * @param userId user id.
	 */
	@Override
	public final void process(final Hashtable a, final String id, final String userId) {
	}

	/**
	 * LObject handler.
	 * 
	 * @param id command.
	 * @param args arguments.
	 */
	@Override
	@SuppressWarnings("unchecked")
	public final void handle(final String id, final Vector args) {
		if ("onWebAttendeeChange".equals(id)) {
			Participant att = null;
			// Only the first argument is read, as the XML text.
			final String xmlString = (String)args.elementAt(0);
			final DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory.newInstance();
			try {
				// Reject DTDs so that external entities are never resolved.
				try {
					// If the parser does not support rejecting DTDs, entity expansion is turned
					// off instead and parsing goes on.
					docBuilderFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
				} catch (final ParserConfigurationException pce) {
					docBuilderFactory.setExpandEntityReferences(false);
				}
				final DocumentBuilder docBuilder = docBuilderFactory.newDocumentBuilder();
				final Document doc = docBuilder.parse(
						new ByteArrayInputStream(xmlString.getBytes("UTF-8")));
				doc.getDocumentElement().normalize();
				// attendee name
				String attendeeName = null;
				boolean self = false;
				NodeList nl2 = doc.getElementsByTagName("attendeeName");
				if (nl2.getLength() > 0) {
					// Reads the text of the first attendeeName element. If the element has no text
					// child, this throws, and the catch below logs it and drops the whole update.
					attendeeName = nl2.item(0).getChildNodes().item(0).getNodeValue();
					// self compares the name with the local user id, while findAttendee matches
					// participant ids. att stays null when no participant matches, and then only
					// the self-side steps take effect.
					self = attendeeName.equals(this.owner.getSession().getUserId());
					att = this.findAttendee(attendeeName);
					// for local sync attendee info
					if (self) {
						this.owner.getSession().setSelfParticipant(att);
					}
				}
				// flag raised
				nl2 = doc.getElementsByTagName("flagRaised");
				if (nl2.getLength() > 0) {
					// flagRaised is stored through setMuted and, for the local user, as the
					// meeting's hand-raised state. Any text other than true, in any letter case,
					// counts as false.
					final boolean muted =
						nl2.item(0).getChildNodes().item(0).getNodeValue().equalsIgnoreCase("true");
					if (att != null) {
						att.setMuted(muted);
					}
					if (self) {
						this.owner.meeting.setHandRaised(muted);
					}
				}
				// role info
				nl2 = doc.getElementsByTagName("role");
				if (nl2.getLength() > 0) {
					final String roleVal = nl2.item(0).getChildNodes().item(0).getNodeValue();
					if (att != null) {
						att.setRole(roleVal);
						// A role update for another participant selects that participant in the
						// owner, unless the new role is Operator.
						if (!self && !roleVal.equalsIgnoreCase("Operator")) {
							this.owner.selectAttendee(att.getId());
						}
					}
				}
				// check kick flag
				nl2 = doc.getElementsByTagName("kickFlag");
				if (nl2.getLength() > 0) {
					final String kickV = nl2.item(0).getChildNodes().item(0).getNodeValue();
					// A kick aimed at the local user shows the warning and closes the UI. The
					// return skips the web-mode step and the broadcast.
					if (self && kickV.equalsIgnoreCase("true")) {
						this.owner.ui.getNotifier().showMessage(
								this.owner.activityContext.getContext().getString(R.string.TEXT_WARNING_WEB_MEETING_KICKED),
								false);
						this.owner.ui.close();
						return;
					}
				}
				// A change about someone other than the local user turns off web mode and
				// refreshes the attendee list.
				if (this.owner.isWebMode() && !self) {
					this.owner.setWebMode(false);
					this.owner.refreshAttendees();
				}
				final Intent intent = new Intent("Fuze_WEB_ATTENDEES");
				intent.putExtra("meeting-id", this.owner.meeting.getMeetingId());
				this.owner.activityContext.getContext().sendBroadcast(intent);
			} catch (final Exception e) {
				Logger.warn("WebAttSO.runOnWebAChange-" + e);
				final String logStr = "WebAttSO.runOnWebAChange-" + e;
				Logger.noOp();
			}
		} else if ("syncAttendeesDownloadProgress".equals(id)) {
			this.owner.refreshAttendees();
		} else if ("reopenMedia".equals(id)) {
			final MessageHandler cs = (MessageHandler)this.owner.services.getService(
					ServiceNames.conferenceNotificationService);
			cs.onDelete(this.owner.getSession().getMeetingId());
		}
	}

	/**
	 * Finds the attendee by the attendee id.
	 * 
	 * @param userId User id.
	 * 
	 * @return attendee.
	 */
	@SuppressWarnings("unchecked")
	final Participant findAttendee(final String userId) {
		// Linear search by participant id. Returns the first match, or null when nothing matches,
		// including for a null userId.
		final Vector v = this.owner.getSession().getParticipants();
		final int size = v.size();
		for (int i = 0; i < size; i++) {
			final Participant attendee = (Participant)v.elementAt(i);
			if (attendee.getParticipantId().equals(userId)) {
				return attendee;
			}
		}
		return null;
	}

	/**
	 * Builds xml to communicate web attendee status.
	 *
	 * @param mediaKey Attendee name.
	 * @param progress Download progress.
	 * @param flag Hand raised flag.
	 * @param role Role.
	 * @return xml.
	 */
	public static String buildAttendeeXml(final String mediaKey, final int progress,
			final boolean flag, final String role) {
		// Only the attendee name is escaped for XML; role is inserted as given and must not be
		// null. preventMarkup is true exactly when role equals Attendee, ignoring case. kickFlag
		// is always false and mobile is always true.
		return (new StringBuffer())
				.append("<webAttendee>")
				.append("<attendeeName>")
				.append(Annotation.replaceIgnoreCase(mediaKey, new String[] { "&", "<", ">", "\"", "'" },
						new String[] { "&amp;", "&lt;", "&gt;", "&quot;", "&apos;" })).append("</attendeeName>")
				.append("<flagRaised>" + flag + "</flagRaised>")
				.append("<role>" + role + "</role>")
				.append("<preventMarkup>" + role.equalsIgnoreCase("Attendee")
						+ "</preventMarkup>")
						.append("<downloadProgress>")
						.append(progress)
						.append("</downloadProgress>")
						.append("<kickFlag>" + false + "</kickFlag>")
						.append("<mobile>" + true + "</mobile>")
						.append("</webAttendee>").toString();
	}
}
