/*
 * Turns responses from the conference service into model objects, flags and ids, and builds the
 * request packets for creating and updating meetings and sending web invitations. Each response
 * method first passes the response and its expected service triple to checkService, then decides
 * success from the status code, mostly 200 or 204, and reads headers or a line-oriented body. Body
 * parsers dispatch on each line's name, and several keep the most recently created object so that
 * following lines such as type, data, address or invitation attach to it. Results go into
 * caller-supplied Vectors and StringBuffers, which are only appended to, or into objects made by
 * ServiceFactory. The class has no fields, so its static methods share no state and can be called
 * in any order.
 */
package com.mirovel.wim.meeting;

import com.mirovel.fuze.android.markup.ContactList;
import com.mirovel.wim.api.ResponseChecks;
import com.mirovel.wim.errors.StateException;
import com.mirovel.wim.model.Message2;
import com.mirovel.wim.model.CallInfo;
import com.mirovel.wim.model.Conference;
import com.mirovel.wim.model.AddressBookContact;
import com.mirovel.wim.model.Invitation;
import com.mirovel.wim.model.Media;
import com.mirovel.wim.model.PhoneNumber;
import com.mirovel.wim.model.Room;
import com.mirovel.wim.model.ServiceFactory;
import com.mirovel.wim.model.Setting;
import com.mirovel.wim.model.Settings;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Handles and parses Fuze responses and builds the matching requests. All the response data is stored in
 * the corresponding model where possible.
 * 
 */
public final class ConferenceCommands extends ResponseChecks
{
    /**
     * Parses the response from disconnect operation
     * 
     * 
     * @return flag indicating whether the response was successful or not
     */
    public static boolean parseFailures(final Response response, final Vector failedIds, final Vector failedNames)
    {
        // checkService runs before the status code is read, so whatever it does with a response
        // for another operation happens before either output vector is touched.
        checkService(response, "fuze", "attendee", "disconnect");
        boolean success = true;
        // 200 and 204 count as success with nothing recorded. 203 also counts as success but lists
        // the per-attendee failures in the body. Any other status returns false and leaves both
        // vectors unchanged.
        if (204 == response.getStatusCode() || 200 == response.getStatusCode())
        {
            // do nothing
        }
        else if (203 == response.getStatusCode())
        {
            final String body = response.getBody();
            // A 203 with no body still returns true with no failures added, so the caller cannot
            // use the return value alone to tell a full success from a partial one.
            if (body != null)
            {
                // Every body parser in this class walks lines the same way. Only text ended by
                // "\n" is read, and text after the last newline is ignored. trim() strips a
                // trailing "\r" and spaces. A line that cannot be parsed aborts with
                // StateException, and unknown names are skipped.
                int start = 0;
                int position = body.indexOf("\n");
                while (position >= 0)
                {
                    final String line = body.substring(start, position).trim();
                    final ProtocolLine protocolLine = ProtocolLine.parse(line);
                    if (protocolLine == null)
                    {
                        throw new StateException();
                    }
                    else
                    {
                        // Values are appended in body order to two independent vectors. Nothing
                        // here pairs an id with a name, and repeated values are added again.
                        if (protocolLine.getName().equals("failedId"))
                        {
                            failedIds.addElement(protocolLine.getValue());
                        }
                        else if (protocolLine.getName().equals("failedName"))
                        {
                            failedNames.addElement(protocolLine.getValue());
                        }
                    }

                    // skip the eol character
                    start = position + 1;
                    // Searching from position + 1 moves past the newline just consumed. For the
                    // body "x\ny\n", the positions are 1 and then 3, giving the lines "x" and "y",
                    // and the next search returns -1, which ends the loop.
                    position = body.indexOf("\n", position + 1);
                }
            }
        }
        else
        {
            success = false;
        }
        return (success);
    }

    /**
     * Parses the response from attendee/fetch operation
     * 
     * 
     * @return the status code of the response
     */
    public static int fetchAttendeeStatus(final Response response)
    {
        // Returns the raw status code so the caller decides what each code means. No header or
        // body is read, and no code is mapped to success here.
        checkService(response, "fuze", "attendee", "fetch");
        return (response.getStatusCode());
    }

    /**
     * Parses the response from join operation
     * 
     * 
     * @return flag indicating whether the response was successful or not
     */
    public static boolean joinMeeting(final Response response, final StringBuffer attendeeName, final StringBuffer attendanceStatus,
            final StringBuffer instance)
    {
        checkService(response, "fuze", "meeting", "join");
        boolean success = false;
        // Only 204 counts as a join. A 200 or any other status returns false and leaves all three
        // buffers untouched.
        if (204 == response.getStatusCode())
        {
            attendeeName.append(response.getHeader("Attendee-Name"));
            attendanceStatus.append(response.getHeader("Attendance-Status"));
            // Instance is optional, and its buffer is appended to only when the header is present.
            // The name and status headers above are appended without a presence check.
            final String instanceId = response.getHeader("Instance");
            if (instanceId != null)
            {
                instance.append(instanceId);
            }
            success = true;
        }
        return (success);
    }

    /**
     * Parses the response from leave operation
     * 
     * 
     * @return flag indicating whether the response was successful or not
     */
    public static boolean leaveMeeting(final Response response)
    {
        checkService(response, "fuze", "meeting", "leave");
        boolean success = false;
        // Only 204 counts as success here, unlike many methods further down that also accept 200.
        if (204 == response.getStatusCode())
        {
            success = true;
        }
        return (success);
    }

    /**
     * Parses the response from attendeeMute operation
     * 
     * 
     * @return flag indicating whether the response was successful or not
     */
    public static boolean muteAttendees(final Response response, final Vector failedIds)
    {
        checkService(response, "fuze", "attendee", "mute");
        boolean success = false;
        // The failure header is read only on 204. Any other status returns false without touching
        // failedIds.
        if (204 == response.getStatusCode())
        {
            final String id = response.getHeader("Attendee-Id-Failure");
            if (id != null)
            {
                // The header is a comma-separated list split by hand. For "A1,B2,C3" the loop
                // finds commas at 2 and 5 and adds "a1" and "b2", and the last piece "c3" is added
                // after the loop. Pieces are lowercased but not trimmed, so "a1, b2" yields " b2"
                // with its space.
                int start = 0;
                int next = id.indexOf(",", start);
                while (next != -1)
                {
                    failedIds.addElement(id.substring(start, next).toLowerCase());

                    start = next + 1;
                    next = id.indexOf(",", start);
                }

                // Adds the piece after the last comma, or the whole header when it has no comma,
                // so a present header always adds at least one id. An empty header adds one empty
                // string, and a trailing comma adds an empty last id.
                failedIds.addElement(id.substring(start).toLowerCase());
            }
            // A 204 returns true even when some attendees failed; those appear only in failedIds.
            success = true;
        }
        return (success);
    }

    /**
     * Parses the response from setAudioMode operation
     * 
     * 
     * @return flag indicating whether the response was successful or not
     */
    public static boolean setAudioMode(final Response response)
    {
        checkService(response, "fuze", "audio", "mode/set");
        boolean success = false;
        // Only 204 counts as success for the audio mode change.
        if (204 == response.getStatusCode())
        {
            success = true;
        }
        return (success);
    }

    /**
     * Parses the response from attendeeUnmute operation
     * 
     * 
     * @return flag indicating whether the response was successful or not
     */
    public static boolean unmuteAttendees(final Response response, final Vector failedIds)
    {
        checkService(response, "fuze", "attendee", "unmute");
        boolean success = false;
        // The failure header is split exactly as in muteAttendees. "X,Y" adds "x" and "y", and a
        // 204 returns true whatever the header lists.
        if (204 == response.getStatusCode())
        {
            final String id = response.getHeader("Attendee-Id-Failure");
            if (id != null)
            {
                int start = 0;
                int next = id.indexOf(",", start);
                while (next != -1)
                {
                    failedIds.addElement(id.substring(start, next).toLowerCase());

                    start = next + 1;
                    next = id.indexOf(",", start);
                }

                failedIds.addElement(id.substring(start).toLowerCase());
            }
            success = true;
        }
        return (success);
    }

    /**
     * Parses the response from listMeetings operation
     * 
     * 
     * @return flag indicating whether the response was successful or not
     */
    public static boolean listMeetings(final Response response, final Vector meetings)
    {
        checkService(response, "fuze", "meeting", "list");
        boolean success = false;
        // 204 is an empty success. 200 parses the body when present and returns true even without
        // a body. Any other status returns false. The meetings vector is only appended to, so
        // entries from an earlier call stay in it.
        if (204 != response.getStatusCode())
        {
            if (200 == response.getStatusCode())
            {
                final String body = response.getBody();
                if (body != null)
                {
                    parseMeetings(body, meetings);
                }
                success = true;
            }
            else
            {
                success = false;
            }
        }
        else
        {
            success = true;
        }

        return (success);
    }

    /**
     * Parses the meeting lines of the body into the given vector.
     */
    private static void parseMeetings(final String body, final Vector meetings)
    {
        // meeting and media hold the most recent conference and media objects so that later
        // invitation, media and type lines can attach to them. Invitation and media lines that
        // come before any conference line are not attached.
        CallInfo meeting = null;
        Media media = null;
        // ringing and held come from the last details line seen and are copied onto each
        // conference line that follows it. They carry over to later conferences until another
        // details line replaces them, and a conference read before any details line gets false for
        // both.
        boolean ringing = false;
        boolean held = false;
        int start = 0;
        int position = body.indexOf("\n");
        while (position >= 0)
        {
            final String line = body.substring(start, position).trim();
            final ProtocolLine protocolLine = ProtocolLine.parse(line);
            if (protocolLine == null)
            {
                throw new StateException();
            }
            if (protocolLine.getName().equals("conference"))
            {
                // Params missing from the line reach ServiceFactory.createMeeting as null; only
                // tollFree and mode are checked before use.
                final Hashtable params = protocolLine.getParams();
                final String roomId = (String) params.get("roomId");
                final String start2 = (String) params.get("start");
                final String end = (String) params.get("end");
                final String meetingSubject = (String) params.get("subject");
                final String url = (String) params.get("url");
                final String invitation = (String) params.get("invitation");
                meeting = ServiceFactory.createMeeting(protocolLine.getValue(), roomId, start2, end, meetingSubject, url, invitation);
                final String tollFree = (String) params.get("tollFree");
                // tollFree is applied only when present and non-empty. "YES" or "yes" gives
                // setMuted(true), any other value gives false, and an absent or empty value leaves
                // whatever createMeeting set.
                if ((tollFree != null) && !"".equals(tollFree))
                {
                    meeting.setMuted(tollFree.equalsIgnoreCase("yes"));
                }
                final String mode = (String) params.get("mode");
                if (mode != null)
                {
                    // A mode of "w" or "W" maps to state 1, and any other present value maps to 0.
                    // buildConferenceLine writes ";mode=W" when getTotal() is 1.
                    meeting.setState(mode.equalsIgnoreCase("w") ? 1 : 0);
                }
                // The details flags are applied when the conference is created, so a details line
                // placed after a conference line does not change that conference.
                meeting.setHeld(held);
                meeting.setRinging(ringing);

                meetings.addElement(meeting);
            }
            else if (protocolLine.getName().equals("invitation"))
            {
                final Hashtable params = protocolLine.getParams();
                final String address = (String) params.get("email");
                final String nameInv = (String) params.get("name");
                // The invitation id is the line value and its address comes from the email param.
                // It is added to the current conference through addListener.
                final String id = protocolLine.getValue();
                if (meeting != null)
                {
                    meeting.addListener(ServiceFactory.createInvitation(id, nameInv, address));
                }
            }
            else if (protocolLine.getName().equals("media"))
            {
                final Hashtable params = protocolLine.getParams();
                int mediaTabOrder = 0;
                try
                {
                    // taborder is required. A missing or non-numeric value ends the whole parse
                    // with StateException.
                    mediaTabOrder = Integer.parseInt((String) params.get("taborder"));
                }
                catch (final Exception e)
                {
                    throw new StateException(e.toString());
                }
                // pages and size are optional and default to -1, but a present non-numeric value
                // still aborts the whole parse. pages="12" gives 12, while pages="" throws
                // StateException because Integer.parseInt rejects the empty string.
                final String tabName = (String) params.get("tname");
                final String mediaName = (String) params.get("fname");
                final String pages = (String) params.get("pages");
                int numPages = -1;
                if (pages != null)
                {
                    try
                    {
                        numPages = Integer.parseInt(pages);
                    }
                    catch (final Exception e)
                    {
                        throw new StateException(e.toString());
                    }
                }
                final String size = (String) params.get("size");
                long mediaSize = -1L;
                if (size != null)
                {
                    try
                    {
                        mediaSize = Long.parseLong(size);
                    }
                    catch (final Exception e)
                    {
                        throw new StateException(e.toString());
                    }
                }
                final String id = protocolLine.getValue();
                // A media line before any conference is still validated, so bad numbers throw, but
                // no media object is created and the current media stays as it was.
                if (meeting != null)
                {
                    media = ServiceFactory.createMedia(id, mediaTabOrder, tabName, mediaName, numPages, mediaSize);
                    meeting.addListener(media);
                }
            }
            else if (protocolLine.getName().equals("type"))
            {
                // type sets the type on the most recent media. media is not cleared when a new
                // conference starts, so a type line after a conference with no media of its own
                // changes the previous conference's media.
                if (media != null)
                {
                    media.setType(protocolLine.getValue());
                }
            }
            else if (protocolLine.getName().equals("details"))
            {
                final Hashtable params = protocolLine.getParams();

                // fuzein maps to ringing and voip to held. Each is true only for a
                // case-insensitive "yes". Because the literal is the receiver of equalsIgnoreCase,
                // a missing param gives false rather than an exception.
                final String voip = (String) params.get("voip");
                final String fuzeIn = (String) params.get("fuzein");
                ringing = "yes".equalsIgnoreCase(fuzeIn);
                held = "yes".equalsIgnoreCase(voip);
            }

            // skip the eol character
            start = position + 1;
            position = body.indexOf("\n", position + 1);
        }
    }

    /**
     * Parses the response from rooms/get operation
     * 
     * 
     * @return flag indicating whether the response was successful or not
     */
    public static boolean getMeeting2(final Response response, final Vector meetings)
    {
        checkService(response, "fuze", "rooms", "get");
        boolean success = false;
        // 204 is an empty success. 200 parses the room lines when a body exists and returns true
        // either way. Any other status returns false.
        if (204 == response.getStatusCode())
        {
            // do nothing
            success = true;
        }
        else if (200 == response.getStatusCode())
        {
            final String body = response.getBody();
            if (body != null)
            {
                // meeting holds the latest room so that address lines can attach to it; an address
                // line before any room line is dropped.
                Room meeting = null;
                int start = 0;
                int position = body.indexOf("\n");
                while (position >= 0)
                {
                    final String line = body.substring(start, position).trim();
                    final ProtocolLine protocolLine = ProtocolLine.parse(line);
                    if (protocolLine == null)
                    {
                        throw new StateException();
                    }
                    else
                    {
                        if (protocolLine.getName().equals("room"))
                        {
                            // The room is added to the output vector as soon as it is created.
                            // Addresses attached to it later therefore appear on the same object
                            // in meetings.
                            meeting = ServiceFactory.createRoom(protocolLine.getValue(), (String) protocolLine.getParams().get("url"),
                                    (String) protocolLine.getParams().get("skypein"));
                            meetings.addElement(meeting);
                        }
                        else if (protocolLine.getName().equals("address"))
                        {
                            final Hashtable params = protocolLine.getParams();
                            // Each param, including free, is passed through as a string or null.
                            // The line value is the number, and all six values go to
                            // createRoomAddress unchanged.
                            final String roomId = (String) params.get("roomNumber");
                            final String pin = (String) params.get("pin");
                            final String tollFree = (String) params.get("free");
                            final String access = (String) params.get("accessibility");
                            final String engine = (String) params.get("engine");
                            final String number = protocolLine.getValue();
                            if (meeting != null)
                            {
                                meeting.addAddress(ServiceFactory
                                        .createRoomAddress(number, roomId, pin, tollFree, access, engine));
                            }
                        }
                    }

                    // skip the eol character
                    start = position + 1;
                    position = body.indexOf("\n", position + 1);
                }
            }
            success = true;
        }

        return (success);
    }

    /**
     * Parses the response from getMeeting operation
     * 
     * 
     * @return the first meeting of the response, or null
     */
    public static CallInfo getMeeting(final Response response)
    {
        checkService(response, "fuze", "meeting", "get");
        CallInfo meeting = null;
        // Only a 200 with a body can yield a meeting. The body goes through parseMeetings, and
        // when it holds several conferences all are parsed but only the first is returned. A 204
        // returns null, the same result as a failure.
        if (response.getStatusCode() == 200)
        {
            final String body = response.getBody();
            if (body != null)
            {
                final Vector meetings = new Vector();
                parseMeetings(body, meetings);
                if (meetings.size() > 0)
                {
                    meeting = (CallInfo) meetings.elementAt(0);
                }
            }
        }

        return (meeting);
    }

    /**
     * Parses the response from getOptionalMedia operation
     * 
     * 
     * @return the media url, or null
     */
    public static String getOptionalMediaUrl(final Response response, final Vector markups)
    {
        checkService(response, "fuze", "meeting", "media/optional/details/get");
        String url = null;
        // The markups vector is filled as a side effect, and the returned url is the value of the
        // last url line. A 204, any other status or a missing body returns null and adds no
        // markups.
        if (response.getStatusCode() == 200)
        {
            final String body = response.getBody();
            if (body != null)
            {
                final String tempUrl = parseMarkups(body, markups);
                if (tempUrl != null)
                {
                    url = tempUrl;
                }
            }
        }

        return (url);
    }

    /**
     * Parses the markup lines of the body into the given vector.
     * 
     * @return the url found in the body, or null
     */
    private static String parseMarkups(final String body, final Vector markups)
    {
        // markup is the latest markup so that a following data line can attach its XML to it; a
        // data line before any markup is dropped.
        String url = null;
        PhoneNumber markup = null;

        int start = 0;
        int position = body.indexOf("\n");
        while (position >= 0)
        {
            final String line = body.substring(start, position).trim();
            final ProtocolLine protocolLine = ProtocolLine.parse(line);
            if (protocolLine == null)
            {
                throw new StateException();
            }
            // url is matched case-sensitively, while markup and data are matched ignoring case. A
            // later url line overwrites an earlier one.
            if (protocolLine.getName().equals("url"))
            {
                url = protocolLine.getValue();
            }
            else if (protocolLine.getName().equalsIgnoreCase("markup"))
            {
                markup = ServiceFactory.createMarkup(protocolLine.getValue());
                final Hashtable params = protocolLine.getParams();

                final String posStr = (String) params.get("pos");
                int position2 = 0;
                try
                {
                    // A missing or non-numeric pos falls back to 0, because Integer.parseInt
                    // throws NumberFormatException for null as well. minX below falls back to 0 in
                    // the same way.
                    position2 = Integer.parseInt(posStr);
                }
                catch (final NumberFormatException nfe)
                {
                    // ignore this exception
                }
                markup.setPosition(position2);
                markup.setType((String) params.get("type"));
                final String x1 = (String) params.get("minX");
                int x = 0;
                try
                {
                    x = Integer.parseInt(x1);
                }
                catch (final NumberFormatException nfe)
                {
                    // ignore this exception
                }
                markup.setStartX(x);
                // minY, maxX, maxY and zorder have no fallback. A missing or non-numeric value
                // throws NumberFormatException out of the parser, not StateException.
                markup.setStartY(Integer.parseInt((String) params.get("minY")));

                markup.setEndX(Integer.parseInt((String) params.get("maxX")));
                markup.setEndY(Integer.parseInt((String) params.get("maxY")));
                markup.setLayer(Integer.parseInt((String) params.get("zorder")));
                markup.setDateModifiedText((String) params.get("modif"));
                markup.setAttendeeName((String) params.get("user"));

                // The markup is added as soon as its line is parsed. A later data line changes the
                // same object, so its XML still shows up through markups.
                markups.addElement(markup);
            }
            else if (protocolLine.getName().equalsIgnoreCase("data"))
            {
                if (markup != null)
                {
                    markup.setDataXml(protocolLine.getValue());
                }
            }

            // skip the eol character
            start = position + 1;
            position = body.indexOf("\n", position + 1);
        }
        return (url);
    }

    /**
     * Parses the response from addMedia operation
     * 
     * 
     * @return the status message on failure, or null on success
     */
    public static String addMedia(final Response response)
    {
        checkService(response, "fuze", "meeting", "media/add");
        // Returns null for 200 or 204 and the status message for any other status, so a null
        // result means success.
        return ((204 == response.getStatusCode() || 200 == response.getStatusCode()) ? null : response.getStatusMessage());
    }

    /**
     * Creates a packet from the specified parameters
     * 
     * 
     * @return the packet that represents the request
     */
    public static Packet createMeetingRequest(final Message2 model, final CallInfo meeting)
    {
        // The packet carries the session token from the model as its cookie and the meeting
        // subject in a SendMail header. Its body is one conference line followed by one invitation
        // line per participant.
        final Packet packet = PacketFactory.create();

        packet.setUriTriple("fuze", "meeting", "create");
        packet.setCookie(model.getToken());
        packet.setHeader("SendMail", meeting.getSubject());
        // Create and update send the same body built by buildConferenceLine. They differ only in
        // the URI triple and the description.
        packet.setBody(buildConferenceLine(meeting));
        packet.setDescription("Create meeting req");

        return (packet);
    }

    /**
     * Creates conference line from a meeting
     * 
     * 
     * @return the meeting line
     */
    private static String buildConferenceLine(final CallInfo meeting)
    {
        // A worked example: status 42, direction "09:00", remote id "10:00", label "Sync",
        // isActive true, getTotal 0, and empty number, display name and caller id give
        // conference;RoomID=42;start="09:00";end="10:00";subject="Sync";timezone=;tollFree=YES;invitation=:\r\n,
        // followed by the invitation lines.
        final StringBuffer sb = new StringBuffer();
        sb.append("conference;RoomID=");
        sb.append(meeting.getStatus());
        sb.append(";start=");
        sb.append("\"" + meeting.getDirection() + "\"");
        sb.append(";end=");
        sb.append("\"" + meeting.getRemoteId() + "\"");
        sb.append(";subject=");
        sb.append("\"" + meeting.getLabel() + "\"");
        // timezone is always sent with an empty value, and tollFree is always sent as YES or NO
        // from isActive.
        sb.append(";timezone=");
        sb.append(";tollFree=");
        sb.append(meeting.isActive() ? "YES" : "NO");
        // url is left out entirely when empty or null. invitation is always written, with a quoted
        // value only when getDisplayName is non-empty.
        String s = meeting.getNumber();
        if ((s != null) && !"".equals(s))
        {
            sb.append(";url=\"");
            sb.append(s);
            sb.append("\"");
        }
        sb.append(";invitation=");
        s = meeting.getDisplayName();
        if ((s != null) && !"".equals(s))
        {
            sb.append("\"" + s + "\"");
        }
        // Only a getTotal of exactly 1 adds the mode param. parseMeetings maps a mode of W back to
        // state 1.
        if (meeting.getTotal() == 1)
        {
            sb.append(";mode=W");
        }
        // The caller id becomes the line value after the colon, or the value is empty. Every line
        // ends in CRLF, and the line readers in this class trim the CR.
        s = meeting.getCallerId();
        if ((s != null) && !"".equals(s))
        {
            sb.append(":" + s + "\r\n");
        }
        else
        {
            sb.append(":\r\n");
        }

        sb.append(buildInvitationLines(meeting.getParticipants()));
        return (sb.toString());
    }

    /**
     * Creates invitation lines.
     * 
     * 
     * @return the creates a line or set of lines representing the invitations
     */
    private static String buildInvitationLines(final Vector invitations)
    {
        // A null vector and an empty vector both give an empty string. A request body can
        // therefore be just the conference line or, for web invitations, empty.
        if (invitations == null)
        {
            return ("");
        }
        final StringBuffer sb = new StringBuffer();
        final int len = invitations.size();
        for (int i = 0; i < len; i++)
        {
            // Each element must be an Invitation or the cast throws. For address x1, name Guest
            // and no type or status, the line is invitation;address=x1;name=Guest:\r\n.
            final Invitation invitation = (Invitation) invitations.elementAt(i);
            sb.append("invitation;address=");
            sb.append(invitation.getAddress());
            // name, type and status are added only when non-null, so an empty string still writes
            // an empty param such as ;name=. address is written in every case.
            String s = invitation.getName();
            if (s != null)
            {
                sb.append(";name=");
                sb.append(s);
            }
            s = invitation.getType();
            if (s != null)
            {
                sb.append(";type=");
                sb.append(s);
            }
            s = invitation.getStatus();
            if (s != null)
            {
                sb.append(";status=");
                sb.append(s);
            }
            sb.append(":\r\n");
        }

        return (sb.toString());
    }

    /**
     * Parses the response from createMeeting operation
     * 
     * 
     * @return the conference id, or null on failure
     */
    public static String createMeeting(final Response response)
    {
        checkService(response, "fuze", "meeting", "create");
        // A 200 or 204 returns the Conference-Id header, which can be passed to
        // createWebInvitationsRequest. Any other status returns null.
        return ((204 == response.getStatusCode() || 200 == response.getStatusCode()) ? response.getHeader("Conference-Id") : null);
    }

    /**
     * Parses the response from attendee/handle operation
     * 
     * 
     * @return the status code of the response
     */
    public static int handleAttendee(final Response response)
    {
        checkService(response, "fuze", "attendee", "handle");
        // Like fetchAttendeeStatus, this hands back the raw status code and leaves its meaning to
        // the caller.
        return (response.getStatusCode());
    }

    /**
     * Creates a packet from the specified parameters
     * 
     * 
     * @return the packet that represents the request
     */
    public static Packet updateMeetingRequest(final Message2 model, final CallInfo meeting)
    {
        final Packet packet = PacketFactory.create();

        // Same packet layout as createMeetingRequest, so the meeting needs the same fields filled
        // in; only the triple and description differ.
        packet.setUriTriple("fuze", "meeting", "update");
        packet.setCookie(model.getToken());
        packet.setHeader("SendMail", meeting.getSubject());
        packet.setBody(buildConferenceLine(meeting));
        packet.setDescription("Update meeting req");

        return (packet);
    }

    /**
     * Parses the response from updateMeeting operation
     * 
     * 
     * @return flag indicating whether the response was successful or not
     */
    public static boolean updateMeeting(final Response response)
    {
        checkService(response, "fuze", "meeting", "update");
        // Here and in deleteMeeting, both 200 and 204 count as success, and no header or body is
        // read.
        return ((204 == response.getStatusCode() || 200 == response.getStatusCode()));
    }

    /**
     * Parses the response from deleteMeeting operation
     * 
     * 
     * @return flag indicating whether the response was successful or not
     */
    public static boolean deleteMeeting(final Response response)
    {
        checkService(response, "fuze", "meeting", "delete");
        return ((204 == response.getStatusCode() || 200 == response.getStatusCode()));
    }

    /**
     * Parses the response from getContacts operation
     * 
     * 
     * @return the contact list, or null on failure
     */
    public static ContactList getContacts(final Response response)
    {
        checkService(response, "fuze", "contacts", "get");
        ContactList contactList = null;
        // Both 200 and 204 need the MoreAvailable, NewSyncLevel and ContactCount headers. A
        // missing or non-numeric one throws StateException, because null and parse failures
        // are both caught as Exception. Other statuses return null.
        if ((204 == response.getStatusCode()) || (200 == response.getStatusCode()))
        {
            // The list is created before the headers are checked. If any header fails, the
            // StateException replaces it and nothing is returned.
            contactList = new ContactList();
            final String moreAvailable = response.getHeader("MoreAvailable");
            final String newSyncLevel = response.getHeader("NewSyncLevel");
            final String contactCount = response.getHeader("ContactCount");
            try
            {
                contactList.setMoreAvailable(moreAvailable.equalsIgnoreCase("true"));
                contactList.setSyncLevel(Integer.parseInt(newSyncLevel));
                contactList.setContactCount(Integer.parseInt(contactCount));
            }
            catch (final Exception e)
            {
                throw new StateException(e.toString());
            }

            // A 204 returns the list with header data only; a 200 must carry a body or
            // StateException is thrown.
            if (204 != response.getStatusCode())
            {
                final String body = response.getBody();
                if (body != null)
                {
                    final Vector contacts = new Vector();

                    parseContacts(body, contacts);
                    if (contacts.size() > 0)
                    {
                        contactList.setContacts(contacts);
                    }
                }
                else
                {
                    throw new StateException();
                }
            }
        }

        return (contactList);
    }

    /**
     * Parses the contact lines of the body into the given vector, skipping the user's own contacts.
     */
    private static void parseContacts(final String body, final Vector contacts)
    {
        // Only contact lines are used; other names are skipped. Every param is optional and
        // reaches its setter as null when absent.
        int start = 0;
        int position = body.indexOf("\n");
        while (position >= 0)
        {
            final String line = body.substring(start, position).trim();
            final ProtocolLine protocolLine = ProtocolLine.parse(line);
            if (protocolLine == null)
            {
                throw new StateException();
            }
            if (protocolLine.getName().equals("contact"))
            {
                final Hashtable params = protocolLine.getParams();
                final String nameCnt = (String) params.get("name");
                final String homeMobile = (String) params.get("homeMobile");
                final String homePhone = (String) params.get("homePhone");
                final String workPhone = (String) params.get("workPhone");
                final String skype = (String) params.get("skype");
                final String workFax = (String) params.get("workFax");
                final String workMobile = (String) params.get("workMobile");
                final String homeFax = (String) params.get("homeFax");
                final String homeEmail = (String) params.get("homeEmail");
                final String workEmail = (String) params.get("workEmail");
                final String webPage = (String) params.get("webPage");
                final String address = (String) params.get("address");
                final String company = (String) params.get("company");
                final String isMine = (String) params.get("ismine");
                final String homeMobileData = (String) params.get("homeMobileData");
                // Each of these four data params is passed to the setter of the same name as the
                // param, whatever the local variable is called.
                final String workPhoneData = (String) params.get("otherPhoneData");
                final String workfaxData = (String) params.get("homePhone2Data");
                final String homefaxData = (String) params.get("homePhone1Data");
                // ismine equal to "yes" in any case marks the user's own entry, and that line is
                // skipped. Lines lacking an id or a name are skipped too. With ismine absent or
                // "no", the contact is kept.
                final boolean chcontactType = ((isMine != null) && isMine.equalsIgnoreCase("yes")) ? true : false;
                final String id = protocolLine.getValue();
                if ((id != null) && (nameCnt != null) && (chcontactType == false))
                {
                    final AddressBookContact contact = ServiceFactory.createContact(id, nameCnt);
                    // reset runs on the new contact before any setter, so the values from this
                    // line are applied after it.
                    contact.reset();
                    contact.setHomeMobile(homeMobile);
                    contact.setHomePhone(homePhone);
                    contact.setWorkPhone(workPhone);
                    contact.setSkype(skype);
                    contact.setWorkFax(workFax);
                    contact.setWorkMobile(workMobile);
                    contact.setHomeFax(homeFax);
                    contact.setHomeEmail(homeEmail);
                    contact.setWorkEmail(workEmail);
                    contact.setWebPage(webPage);
                    contact.setAddress(address);
                    contact.setCompany(company);
                    contact.setHomeMobileData(homeMobileData);
                    contact.setOtherPhoneData(workPhoneData);
                    contact.setHomePhone2Data(workfaxData);
                    contact.setHomePhone1Data(homefaxData);
                    contacts.addElement(contact);
                }
            }
            start = position + 1;
            position = body.indexOf("\n", position + 1);
        }
    }

    /**
     * Parses the response from getAccountSettings operation
     * 
     * 
     * @return the account settings, or null
     */
    public static Settings getAccountSettings(final Response response)
    {
        checkService(response, "fuze", "account", "get");
        Settings settings = null;
        // 204 returns null, not empty settings. A 200 without a body throws StateException,
        // and other statuses return null.
        if ((204 == response.getStatusCode()) || (200 == response.getStatusCode()))
        {
            if (204 == response.getStatusCode())
            {
                // do nothing
            }
            else
            {
                final String body = response.getBody();
                if (body != null)
                {
                    // settings exists only for a 200 with a body. Each recognised name sets one
                    // field, unknown names are ignored, and lines whose value is null are skipped
                    // entirely.
                    settings = ServiceFactory.createSettings();
                    int start = 0;
                    int position = body.indexOf("\n");
                    // end stays -1 until a packages struct is found, and is then the index where
                    // that multi-line block's terminator begins.
                    int end = -1;
                    while (position >= 0)
                    {
                        final String line = body.substring(start, position).trim();
                        final ProtocolLine protocolLine = ProtocolLine.parse(line);
                        if (protocolLine == null)
                        {
                            throw new StateException();
                        }
                        final String name = protocolLine.getName();
                        final String value = protocolLine.getValue();
                        if (value != null)
                        {
                            if (name.equalsIgnoreCase("emailSendPreference"))
                            {
                                settings.setRole(value);
                            }
                            else if (name.equalsIgnoreCase("fetch"))
                            {
                                // fetch maps ALL to mode 0, HOST to 1 and NONE to 2, ignoring
                                // case. Any other value leaves the mode as createSettings set it.
                                if (value.equalsIgnoreCase("ALL"))
                                {
                                    settings.setMode(0);
                                }
                                else if (value.equalsIgnoreCase("HOST"))
                                {
                                    settings.setMode(1);
                                }
                                else if (value.equalsIgnoreCase("NONE"))
                                {
                                    settings.setMode(2);
                                }
                            }
                            else if (name.equalsIgnoreCase("phone_attendee_limit"))
                            {
                                try
                                {
                                    // Numeric limits must parse, and a bad value aborts the whole
                                    // settings parse with StateException.
                                    settings.setTimeout(Integer.parseInt(value));
                                }
                                catch (final Exception e)
                                {
                                    throw new StateException(e.toString());
                                }
                            }
                            else if (name.equalsIgnoreCase("intl_fetch"))
                            {
                                // intl_fetch and displayTollFree are true only for a
                                // case-insensitive "true"; any other value gives false.
                                settings.setDebugEnabled(value.equalsIgnoreCase("true"));
                            }
                            else if (name.equalsIgnoreCase("displayTollFree"))
                            {
                                settings.setVerbose(value.equalsIgnoreCase("true"));
                            }
                            else if (name.equalsIgnoreCase("storage_limit"))
                            {
                                try
                                {
                                    // storage_limit feeds setRetries, as phone_attendee_limit
                                    // feeds setTimeout, web_attendee_limit feeds setLevel and
                                    // video_attendee_limit feeds setLimit. A value of "25" gives
                                    // 25, and "" aborts the parse.
                                    settings.setRetries(Integer.parseInt(value));
                                }
                                catch (final Exception e)
                                {
                                    throw new StateException(e.toString());
                                }
                            }
                            else if (name.equalsIgnoreCase("web_attendee_limit"))
                            {
                                try
                                {
                                    settings.setLevel(Integer.parseInt(value));
                                }
                                catch (final Exception e)
                                {
                                    throw new StateException(e.toString());
                                }
                            }
                            else if (name.equalsIgnoreCase("video_attendee_limit"))
                            {
                                try
                                {
                                    settings.setLimit(Integer.parseInt(value));
                                }
                                catch (final Exception e)
                                {
                                    throw new StateException(e.toString());
                                }
                            }
                            else if (name.equalsIgnoreCase("struct"))
                            {
                                // Other struct values are ignored, and parsing continues with the
                                // next line.
                                if (value.equalsIgnoreCase("packages"))
                                {
                                    // the structure spans several lines, so the whole remaining
                                    // body is handed to the structure parser
                                    end = body.indexOf("end:\r\nend:\r\n", position + 1);
                                    // The block ends at the first pair of end lines after this
                                    // struct line. When none is found, end is -1, nothing is
                                    // parsed as a structure, and the lines inside the block are
                                    // then read one by one as ordinary lines.
                                    if (end > 0)
                                    {
                                        // parse the attributes and get the value of the root
                                        final Hashtable attributes = SharedObjects.parseAttributes(body.substring(start));
                                        // parseAttributes gets the text from the struct line to
                                        // the end of the body, not only up to end. The root is
                                        // used only when it returns exactly one top-level
                                        // attribute, and that attribute's children are the groups.
                                        Hashtable root = null;
                                        Enumeration e = null;
                                        if (attributes != null)
                                        {
                                            if (attributes.size() == 1)
                                            {
                                                e = attributes.keys();
                                                if (e.hasMoreElements())
                                                {
                                                    final String key = (String) e.nextElement();
                                                    final Setting setting = (Setting) attributes.get(key);
                                                    root = setting.getChildren();
                                                }
                                            }
                                        }

                                        // now build the group information out of this
                                        if (root != null)
                                        {
                                            final Vector groups = new Vector();
                                            e = root.elements();
                                            // Each child of the root becomes one group named after
                                            // it, holding that child's own children as packages. A
                                            // root with children g1 (p1, p2) and g2 (p3) gives two
                                            // groups, with two packages and one package.
                                            while (e.hasMoreElements())
                                            {
                                                final Setting setting = (Setting) e.nextElement();
                                                final Enumeration e2 = setting.getChildren().elements();

                                                final Vector packages = new Vector();
                                                while (e2.hasMoreElements())
                                                {
                                                    packages.addElement((Setting) e2.nextElement());
                                                }
                                                groups.addElement(ServiceFactory.createGroup(setting.getName(), packages));
                                            }
                                            // Groups are set only when a single root was found.
                                            // Otherwise no group list comes from this block, but
                                            // the block is still skipped below.
                                            settings.setGroups(groups);
                                        }
                                        // Moves position onto the final newline of the terminator
                                        // so that the shared step below starts after it. The
                                        // terminator is 12 characters long, so for end = 100
                                        // position becomes 111 and the next line starts at 112.
                                        position = end + "end:\r\nend:\r\n".length() - 1;
                                    }
                                }
                            }
                        }

                        // skip the eol character
                        start = position + 1;
                        position = body.indexOf("\n", position + 1);
                    }
                }
                else
                {
                    throw new StateException();
                }
            }
        }

        return (settings);
    }

    /**
     * Parses the response from screenshare/join operation and stores the screenshare addresses.
     * 
     * 
     * @return the participant id, or null on failure
     */
    public static String joinScreenshare(final Response response, final StringBuffer address, final StringBuffer address2)
    {
        checkService(response, "fuze", "screenshare", "join");
        String id = null;
        if ((204 == response.getStatusCode()) || (200 == response.getStatusCode()))
        {
            // Both addresses are optional and are appended only when present; part-id is returned
            // as read. Statuses other than 200 and 204 return null and leave both buffers
            // unchanged.
            String addr = response.getHeader("plain-addr");
            if (addr != null)
            {
                address.append(addr);
            }

            addr = response.getHeader("ssl-addr");
            if (addr != null)
            {
                address2.append(addr);
            }
            id = response.getHeader("part-id");
        }
        return (id);
    }

    /**
     * Creates a packet from the specified parameters
     * 
     * 
     * @return the packet that represents the request
     */
    public static Packet createWebInvitationsRequest(final Message2 model, final String meetingId, final Vector participants)
    {
        // The body holds only invitation lines, with no conference line. The target meeting is
        // named by the Conference-Id header, such as the id returned by createMeeting.
        final Packet packet = PacketFactory.create();

        packet.setUriTriple("fuze", "invitations", "web/send");
        packet.setCookie(model.getToken());
        packet.setHeader("Conference-Id", meetingId);
        packet.setBody(buildInvitationLines(participants));
        packet.setDescription("Send Web Invitations Req");

        return (packet);
    }

    /**
     * Parses the response from sendWebInvitations operation
     * 
     * 
     * @return flag indicating whether the response was successful or not
     */
    public static boolean sendWebInvitations(final Response response)
    {
        checkService(response, "fuze", "invitations", "web/send");
        // Both 200 and 204 count as the invitations being sent; no per-invitation result is read.
        return ((204 == response.getStatusCode() || 200 == response.getStatusCode()));
    }

    /**
     * Parses the response from getUploadAddress operation
     * 
     * 
     * @return flag indicating whether the response was successful or not
     */
    public static boolean getUploadAddresses(final Response response, final StringBuffer primary, final StringBuffer backup)
    {
        checkService(response, "fuze", "media", "upload/address/get");
        boolean success = false;
        // Only 200 succeeds, with or without a body, and 204 returns false here. Each primaryUrl
        // or backupUrl line is appended to its buffer, so two primaryUrl lines with values a and b
        // leave ab in primary.
        if (200 == response.getStatusCode())
        {
            final String body = response.getBody();
            if (body != null)
            {
                // parse response
                int start = 0;
                int position = body.indexOf("\n");
                while (position >= 0)
                {
                    final String line = body.substring(start, position).trim();
                    final ProtocolLine protocolLine = ProtocolLine.parse(line);
                    if (protocolLine == null)
                    {
                        // bad line
                        throw new StateException();
                    }
                    final String name = protocolLine.getName();
                    final String value = protocolLine.getValue();

                    if (value != null)
                    {
                        if (name.equalsIgnoreCase("primaryUrl"))
                        {
                            primary.append(value);
                        }
                        else if (name.equalsIgnoreCase("backupUrl"))
                        {
                            backup.append(value);
                        }
                    }

                    // skip the eol character
                    start = position + 1;
                    position = body.indexOf("\n", position + 1);
                }
            }
            success = true;
        }
        return (success);
    }

    /**
     * Parses the response from kickAttendee operation
     * 
     * 
     * @return flag indicating whether the response was successful or not
     */
    public static boolean kickAttendee(final Response response)
    {
        checkService(response, "fuze", "attendee", "kick");
        return ((204 == response.getStatusCode() || 200 == response.getStatusCode()));
    }

    /**
     * Parses the response from raiseFlag operation
     * 
     * 
     * @return flag indicating whether the response was successful or not
     */
    public static boolean raiseFlag(final Response response)
    {
        checkService(response, "fuze", "attendee", "flag/raise");
        return ((204 == response.getStatusCode() || 200 == response.getStatusCode()));
    }

    /**
     * Parses the response from setRole operation
     * 
     * 
     * @return flag indicating whether the response was successful or not
     */
    public static boolean setRole(final Response response)
    {
        checkService(response, "fuze", "attendee", "role/set");
        return ((204 == response.getStatusCode() || 200 == response.getStatusCode()));
    }

    /**
     * Parses the response from lowerFlag operation
     * 
     * 
     * @return flag indicating whether the response was successful or not
     */
    public static boolean lowerFlag(final Response response)
    {
        checkService(response, "fuze", "attendee", "flag/lower");
        return ((204 == response.getStatusCode() || 200 == response.getStatusCode()));
    }

    /**
     * Parses the response from confirmRemoteControl operation
     * 
     * 
     * @return flag indicating whether the response was successful or not
     */
    public static boolean confirmRemoteControl(final Response response)
    {
        checkService(response, "fuze", "remotecontrol", "confirm");
        return ((204 == response.getStatusCode() || 200 == response.getStatusCode()));
    }

    /**
     * Parses the response from sendChat operation
     * 
     * 
     * @return flag indicating whether the response was successful or not
     */
    public static boolean sendChat(final Response response)
    {
        checkService(response, "fuze", "chat", "send");
        return ((204 == response.getStatusCode() || 200 == response.getStatusCode()));
    }

    /**
     * Parses the response from getSipInfo operation
     * 
     * 
     * @return the room access key, or null
     */
    public static String getSipInfo(final Response response, final Vector addresses, final Vector addressesTCP)
    {
        checkService(response, "fuze", "sipinfo", "get");
        String key = null;
        // Only a 200 with a body returns a key. The room-access-key header is read after the body
        // is parsed, so a bad line throws before any key is returned, while addresses added before
        // that line stay in the vectors.
        if (200 == response.getStatusCode())
        {
            final String body = response.getBody();
            if (body != null)
            {
                int start = 0;
                int position = body.indexOf("\n");
                while (position >= 0)
                {
                    final String line = body.substring(start, position).trim();
                    final ProtocolLine protocolLine = ProtocolLine.parse(line);
                    if (protocolLine == null)
                    {
                        // bad line
                        throw new StateException();
                    }
                    // uri is matched case-sensitively and tlsUri ignoring case. Values go to the
                    // two vectors in body order.
                    if (protocolLine.getName().equals("uri"))
                    {
                        addresses.addElement(protocolLine.getValue());
                    }
                    else if (protocolLine.getName().equalsIgnoreCase("tlsUri"))
                    {
                        addressesTCP.addElement(protocolLine.getValue());
                    }

                    // skip the eol character
                    start = position + 1;
                    position = body.indexOf("\n", position + 1);
                }
                key = response.getHeader("room-access-key");
            }
        }
        return (key);
    }

    /**
     * Parses the response from media/list operation
     * 
     * 
     * @return the media list, or null on failure
     */
    public static Vector getMediaList(final Response response)
    {
        checkService(response, "fuze", "media", "list");
        Vector mediaList = null;
        // A 204 and a 200 without a body both give an empty vector. Any other status returns null,
        // so null alone signals failure.
        if (204 == response.getStatusCode())
        {
            // do nothing
            mediaList = new Vector();
        }
        else if (200 == response.getStatusCode())
        {
            final String body = response.getBody();
            if (body != null)
            {
                mediaList = parseMediaList(body);
            }
            else
            {
                mediaList = new Vector();
            }
        }
        return (mediaList);
    }

    /**
     * Parses the media lines of the body.
     * 
     * @return the parsed media files
     */
    private static Vector parseMediaList(final String body)
    {
        final Vector mediaList = new Vector();
        // media holds the latest media file so that a following type line can set its type; a type
        // line before any media line is dropped.
        Media media = null;
        int start = 0;
        int position = body.indexOf("\n");
        while (position >= 0)
        {
            final String line = body.substring(start, position).trim();
            final ProtocolLine protocolLine = ProtocolLine.parse(line);
            if (protocolLine == null)
            {
                throw new StateException();
            }
            if (protocolLine.getName().equals("media"))
            {
                final Hashtable params = protocolLine.getParams();
                final String name = (String) params.get("fname");
                final String time = (String) params.get("uploadtime");
                final String pagesText = (String) params.get("pages");
                int pages = 0;
                // pages defaults to 0 and size to -1. A malformed value only prints a stack trace
                // and keeps the default, whereas media lines in parseMeetings abort the parse.
                if ((pagesText != null) && !"".equals(pagesText))
                {
                    try
                    {
                        pages = Integer.parseInt(pagesText);
                    }
                    catch (final Exception e)
                    {
                        e.printStackTrace();
                    }
                }
                final String sizeStr = (String) params.get("size");
                long size = -1;
                if ((sizeStr != null) && !"".equals(sizeStr))
                {
                    try
                    {
                        // A 0x or 0X prefix selects base 16, so "0x1A" gives 26 and "0X10" gives
                        // 16. Without the prefix, "2048" gives 2048.
                        if (sizeStr.toLowerCase().startsWith("0x"))
                        {
                            size = Long.parseLong(sizeStr.substring(2), 16);
                        }
                        else
                        {
                            size = Long.parseLong(sizeStr);
                        }
                    }
                    catch (final Exception e)
                    {
                        e.printStackTrace();
                    }
                }
                final String meetings = (String) params.get("meetings");
                final Vector ids = new Vector();
                if (meetings != null)
                {
                    // meetings is a comma list, lowercased and trimmed piece by piece. "M1, m2"
                    // gives m1 and m2, a value with no comma is one id, and an absent param leaves
                    // the id list empty.
                    int st = 0;
                    int ind = meetings.indexOf(",", st);
                    while (ind != -1)
                    {
                        ids.addElement(meetings.substring(st, ind).toLowerCase().trim());
                        st = ind + 1;
                        ind = meetings.indexOf(",", st);
                    }
                    ids.addElement(meetings.substring(st).toLowerCase().trim());
                }

                media = ServiceFactory.createMediaFile(protocolLine.getValue(), name, pages, size, time, ids);
                mediaList.addElement(media);
            }
            else if (protocolLine.getName().equals("type"))
            {
                if (media != null)
                {
                    media.setType(protocolLine.getValue());
                }
            }

            // skip the eol character
            start = position + 1;
            position = body.indexOf("\n", position + 1);
        }

        return (mediaList);
    }

    /**
     * Parses the response from getMediaFormats operation
     * 
     * 
     * @return the media formats, or null on failure
     */
    public static Vector getMediaFormats(final Response response)
    {
        checkService(response, "fuze", "meeting", "media/formats/get");
        Vector formats = null;
        // As in getMediaList, 204 and a 200 without a body give an empty vector, and any other
        // status returns null.
        if (204 == response.getStatusCode())
        {
            // do nothing
            formats = new Vector();
        }
        else if (200 == response.getStatusCode())
        {
            final String body = response.getBody();
            if (body != null)
            {
                formats = parseMediaFormats(body);
            }
            else
            {
                formats = new Vector();
            }
        }

        return (formats);
    }

    /**
     * Parses the format lines of the body.
     * 
     * @return the parsed media formats
     */
    private static Vector parseMediaFormats(final String body)
    {
        final Vector formats = new Vector();
        int start = 0;
        int position = body.indexOf("\n");
        while (position >= 0)
        {
            final String line = body.substring(start, position).trim();
            final ProtocolLine protocolLine = ProtocolLine.parse(line);
            if (protocolLine == null)
            {
                throw new StateException();
            }

            if (protocolLine.getName().equals("format"))
            {
                final Hashtable params = protocolLine.getParams();

                final String fileExtension = (String) params.get("file");
                long size = 0L;
                try
                {
                    // size is required; a missing or non-numeric value aborts with
                    // StateException.
                    size = Long.parseLong((String) params.get("size"));
                }
                catch (final Exception e)
                {
                    throw new StateException(e.toString());
                }

                final String audioCodec = (String) params.get("acodec");
                final String videoCodec = (String) params.get("vcodec");
                final String resolution = (String) params.get("res");
                // The line value is the format id. The codecs, file extension and resolution are
                // null when their params are absent, and only size is checked.
                formats.addElement(ServiceFactory.createFormat(protocolLine.getValue(), audioCodec, videoCodec, fileExtension, resolution, size));
            }

            // skip the eol character
            start = position + 1;
            position = body.indexOf("\n", position + 1);
        }

        return (formats);
    }

    /**
     * Parses the response from joinVideoConference operation
     * 
     * 
     * @return the video conference, or null on failure
     */
    public static Conference joinVideoConference(final Response response)
    {
        checkService(response, "fuze", "video", "conference/join");
        Conference conference = null;
        if ((204 == response.getStatusCode()) || (200 == response.getStatusCode()))
        {
            // Each port defaults to -1 when its header is missing or non-numeric, since
            // Integer.parseInt throws NumberFormatException for null as well. The hosts and ids
            // are passed through as read.
            int port = -1;
            try
            {
                port = Integer.parseInt(response.getHeader("port"));
            }
            catch (final NumberFormatException nfe)
            {
                // ignore this exception
            }

            int portSsl = -1;
            try
            {
                portSsl = Integer.parseInt(response.getHeader("ssl-port"));
            }
            catch (final NumberFormatException nfe)
            {
                // ignore this exception
            }

            conference = ServiceFactory.createConference(response.getHeader("host"), port, response.getHeader("ssl-host"), portSsl,
                    response.getHeader("Video-Conf-Id"), response.getHeader("Participant-Id"));
        }
        return (conference);
    }

    /**
     * Parses the response from leaveVideoConference operation
     * 
     * 
     * @return flag indicating whether the response was successful or not
     */
    public static boolean leaveVideoConference(final Response response)
    {
        checkService(response, "fuze", "video", "conference/leave");
        return ((204 == response.getStatusCode() || 200 == response.getStatusCode()));
    }

    /**
     * Parses the response from startVideoConference operation
     * 
     * 
     * @return the video conference, or null on failure
     */
    public static Conference startVideoConference(final Response response)
    {
        checkService(response, "fuze", "video", "conference/start");
        Conference conference = null;
        if ((204 == response.getStatusCode()) || (200 == response.getStatusCode()))
        {
            // Reads the same headers with the same -1 port fallback as joinVideoConference; only
            // the service triple differs.
            int port = -1;
            try
            {
                port = Integer.parseInt(response.getHeader("port"));
            }
            catch (final NumberFormatException nfe)
            {
                // ignore this exception
            }

            int portSsl = -1;
            try
            {
                portSsl = Integer.parseInt(response.getHeader("ssl-port"));
            }
            catch (final NumberFormatException nfe)
            {
                // ignore this exception
            }

            conference = ServiceFactory.createConference(response.getHeader("host"), port, response.getHeader("ssl-host"), portSsl,
                    response.getHeader("Video-Conf-Id"), response.getHeader("Participant-Id"));
        }

        return (conference);
    }

    /**
     * Parses the response from stopVideoConference operation
     * 
     * 
     * @return flag indicating whether the response was successful or not
     */
    public static boolean stopVideoConference(final Response response)
    {
        checkService(response, "fuze", "video", "conference/stop");
        return ((204 == response.getStatusCode() || 200 == response.getStatusCode()));
    }

    /**
     * Parses the response from startStreaming operation
     * 
     * 
     * @return flag indicating whether the response was successful or not
     */
    public static boolean startStreaming(final Response response)
    {
        checkService(response, "fuze", "video", "streaming/start");
        return ((204 == response.getStatusCode() || 200 == response.getStatusCode()));
    }

    /**
     * Parses the response from stopStreaming operation
     * 
     * 
     * @return flag indicating whether the response was successful or not
     */
    public static boolean stopStreaming(final Response response)
    {
        checkService(response, "fuze", "video", "streaming/stop");
        return ((204 == response.getStatusCode() || 200 == response.getStatusCode()));
    }

    /**
     * Parses the response from lockConference operation
     * 
     * 
     * @return flag indicating whether the response was successful or not
     */
    public static boolean lockConference(final Response response)
    {
        checkService(response, "fuze", "conference", "lock");
        return ((204 == response.getStatusCode() || 200 == response.getStatusCode()));
    }

    /**
     * Parses the response from setChimes operation
     * 
     * 
     * @return flag indicating whether the response was successful or not
     */
    public static boolean setChimes(final Response response, final boolean on)
    {
        // on selects the entry triple and off the exit triple. Both share the chimes/set operation
        // and the same 200 or 204 success test.
        if (on)
        {
            checkService(response, "fuze", "entry", "chimes/set");
        }
        else
        {
            checkService(response, "fuze", "exit", "chimes/set");
        }
        return ((204 == response.getStatusCode() || 200 == response.getStatusCode()));
    }

    /**
     * Parses the response from endMeeting operation
     * 
     * 
     * @return flag indicating whether the response was successful or not
     */
    public static boolean endMeeting(final Response response)
    {
        checkService(response, "fuze", "meeting", "end");
        // endMeeting, editMarkup, deleteMarkup, fetchTelepresence, deleteMediaFile and
        // deleteMeetingMedia accept only 204, so a 200 returns false for them.
        return (204 == response.getStatusCode());
    }

    /**
     * Parses the response from addMarkup operation
     * 
     * 
     * @return the markup id, or null on failure
     */
    public static String addMarkup(final Response response)
    {
        checkService(response, "fuze", "meeting", "media/markup/add");
        // A 204 returns the markup-id header. Any other status, 200 included, returns null.
        return ((204 == response.getStatusCode()) ? response.getHeader("markup-id") : null);
    }

    /**
     * Parses the response from editMarkup operation
     * 
     * 
     * @return flag indicating whether the response was successful or not
     */
    public static boolean editMarkup(final Response response)
    {
        checkService(response, "fuze", "meeting", "media/markup/edit");
        return (204 == response.getStatusCode());
    }

    /**
     * Parses the response from deleteMarkup operation
     * 
     * 
     * @return flag indicating whether the response was successful or not
     */
    public static boolean deleteMarkup(final Response response)
    {
        checkService(response, "fuze", "meeting", "media/markup/delete");
        return (204 == response.getStatusCode());
    }

    /**
     * Parses the response from fetchTelepresence operation
     * 
     * 
     * @return flag indicating whether the response was successful or not
     */
    public static boolean fetchTelepresence(final Response response)
    {
        checkService(response, "fuze", "video", "telepresence/fetch");
        return (204 == response.getStatusCode());
    }

    /**
     * Parses the response from deleteMediaFile operation
     * 
     * 
     * @return flag indicating whether the response was successful or not
     */
    public static boolean deleteMediaFile(final Response response)
    {
        checkService(response, "fuze", "media", "delete");
        return (204 == response.getStatusCode());
    }

    /**
     * Parses the response from meeting media/delete operation
     * 
     * 
     * @return flag indicating whether the response was successful or not
     */
    public static boolean deleteMeetingMedia(final Response response)
    {
        checkService(response, "fuze", "meeting", "media/delete");
        return (204 == response.getStatusCode());
    }

    /**
     * Parses the response from recordingList operation
     * 
     * 
     * @return flag indicating whether the response was successful or not
     */
    public static boolean listRecordings(final Response response, final Vector recordings)
    {
        checkService(response, "fuze", "meeting", "recording/list");
        boolean success = false;
        // 204 is an empty success. 200 parses the recording lines when a body exists and returns
        // true either way. Other statuses return false without touching recordings.
        if (204 == response.getStatusCode())
        {
            // do nothing
            success = true;
        }
        else if (200 == response.getStatusCode())
        {
            final String body = response.getBody();
            if (body != null)
            {
                int start = 0;
                int position = body.indexOf("\n");
                while (position >= 0)
                {
                    final String line = body.substring(start, position).trim();
                    final ProtocolLine protocolLine = ProtocolLine.parse(line);
                    if (protocolLine == null)
                    {
                        // bad line
                        throw new StateException();
                    }

                    // Only lines named exactly RecordingInfo are used. A non-numeric duration
                    // prints a stack trace and stays 0.0, viewable is true only for a
                    // case-insensitive "true", and the name param goes in as the last argument.
                    if (protocolLine.getName().equals("RecordingInfo"))
                    {
                        final Hashtable params2 = protocolLine.getParams();
                        float duration = 0.0f;
                        try
                        {
                            duration = Float.parseFloat((String) params2.get("duration"));
                        }
                        catch (final NumberFormatException nfe)
                        {
                            nfe.printStackTrace();
                        }
                        final String containerVersion = (String) params2.get("containerVersion");
                        final String startTime = (String) params2.get("startTime");
                        final String replayUrl = (String) params2.get("replayURL");
                        final boolean isViewable = "true".equalsIgnoreCase((String) params2.get("viewable"));
                        final String desc = (String) params2.get("description");
                        final String expiryTime = (String) params2.get("expiryTime");
                        final String viewPassword = (String) params2.get("viewPassword");
                        final String timezone = (String) params2.get("timezone");
                        final String master = (String) params2.get("name");
                        recordings.addElement(ServiceFactory.createRecording(protocolLine.getValue(), duration, containerVersion, startTime,
                                expiryTime, replayUrl, isViewable, desc, viewPassword, timezone, master));
                    }

                    // skip the eol character
                    start = position + 1;
                    position = body.indexOf("\n", position + 1);
                }
            }
            success = true;
        }
        return (success);
    }

    /**
     * Parses the response from recordingStart operation
     * 
     * 
     * @return the recording id, or null on failure
     */
    public static String startRecording(final Response response)
    {
        checkService(response, "fuze", "meeting", "recording/start");
        // A 200 or 204 returns the recording-id header, which identifies the recording for
        // stopRecording and deleteRecording callers; other statuses return null.
        return ((204 == response.getStatusCode() || 200 == response.getStatusCode()) ? response.getHeader("recording-id") : null);
    }

    /**
     * Parses the response from recordingStop operation
     * 
     * 
     * @return flag indicating whether the response was successful or not
     */
    public static boolean stopRecording(final Response response)
    {
        checkService(response, "fuze", "meeting", "recording/stop");
        return ((204 == response.getStatusCode() || 200 == response.getStatusCode()));
    }

    /**
     * Parses the response from recordingDelete operation
     * 
     * 
     * @return flag indicating whether the response was successful or not
     */
    public static boolean deleteRecording(final Response response)
    {
        checkService(response, "fuze", "meeting", "recording/delete");
        return ((204 == response.getStatusCode() || 200 == response.getStatusCode()));
    }

    /**
     * Parses the response from backupUrl operation
     * 
     * 
     * @return flag indicating whether the response was successful or not
     */
    public static boolean getBackupUrl(final Response response, final StringBuffer url)
    {
        checkService(response, "fuze", "media", "backup/store/url/get");
        boolean success = false;
        // Unlike getUploadAddresses, 204 also counts here, and a body is parsed whenever one is
        // present. Every url line, matched ignoring case, is appended to the same buffer, so two
        // such lines concatenate.
        if ((204 == response.getStatusCode()) || (200 == response.getStatusCode()))
        {
            final String body = response.getBody();
            if (body != null)
            {
                int start = 0;
                int position = body.indexOf("\n");
                while (position >= 0)
                {
                    final String line = body.substring(start, position).trim();
                    final ProtocolLine protocolLine = ProtocolLine.parse(line);
                    if (protocolLine == null)
                    {
                        // bad line
                        throw new StateException();
                    }
                    final String name = protocolLine.getName();
                    final String value = protocolLine.getValue();

                    if (value != null)
                    {
                        if (name.equalsIgnoreCase("url"))
                        {
                            url.append(value);
                        }
                    }

                    // skip the eol character
                    start = position + 1;
                    position = body.indexOf("\n", position + 1);
                }
            }
            success = true;
        }
        return (success);
    }
}
