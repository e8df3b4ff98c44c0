/*
 * Turns the server's replies for meeting, attendee, room, contact, account, media and video calls
 * into results for the caller, and builds the create-meeting, update-meeting and web-invitation
 * request packets. Each reply method first calls checkResponse with the path segments of the call
 * it expects, then decides success from the status code and reads headers or the body. Bodies are
 * read one newline-terminated line at a time through MessageLine.parse, and a line it cannot parse
 * throws StateException. Multi-line parsers keep the most recently created item in a local
 * variable so that later lines can attach children to it. Callers often pass in Vectors or
 * StringBuffers that the methods fill.
 */
package com.mirovel.wim.api;

import com.mirovel.fuze.android.meeting.ListState;
import com.mirovel.wim.errors.StateException;
import com.mirovel.wim.model.Addressed;
import com.mirovel.wim.model.Attribute;
import com.mirovel.wim.model.Contact;
import com.mirovel.wim.model.Counter;
import com.mirovel.wim.model.Editor;
import com.mirovel.wim.model.Factory;
import com.mirovel.wim.model.Handler2;
import com.mirovel.wim.model.Listener;
import com.mirovel.wim.model.Message2;
import com.mirovel.wim.model.Request2;
import com.mirovel.wim.model.Settings;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * A final class with only static methods; it keeps no state between calls, so each result depends
 * only on the arguments passed in.
 */
public final class ApiCommands extends ResponseChecks {

   /**
    * Returns true for status 200, 203 or 204, and false for any other status. On 203 the body
    * names the attendees that could not be disconnected, and they are appended to the caller's
    * vectors.
    */
   public static boolean disconnectAttendees(Response response, Vector failedIds, Vector failedNames) {
      checkResponse(response, "fuze", "attendee", "disconnect");

      boolean result = false;

      // A 200 or 204 reply means every attendee was disconnected, so the vectors are left
      // untouched.
      if (204 == response.getStatusCode() || 200 == response.getStatusCode()) {
         result = true;
      } else if (203 == response.getStatusCode()) {
         // Body lists the attendees that failed
         String body = response.getBody();
         // A 203 reply with no body counts as success with nothing to report.
         if (body == null)
            result = true;
         else {
            // start marks the beginning of the current line and length the index of its newline,
            // so the substring between them is one line. Text after the last newline is never
            // parsed.
            int start = 0;
            int length = body.indexOf("\n");
            // For example, with the body "failedId:a\nfailedName:b\n", the first pass reads
            // indices 0 to 10 and the second reads from 11 up to the next newline.
            while (length >= 0) {
               MessageLine line = MessageLine.parse(body.substring(start, length).trim());
               if (line != null) {
                  // Names are matched case-sensitively, and lines with any other name are skipped
                  // without error.
                  if (line.getName().equals("failedId"))
                     failedIds.addElement(line.getValue());
                  else if (line.getName().equals("failedName"))
                     failedNames.addElement(line.getValue());
               } else {
                  // A line that MessageLine.parse rejects aborts the whole reply, even if earlier
                  // lines were already added to the vectors.
                  throw new StateException();
               }
               start = length + 1;
               length = body.indexOf("\n", start);
            }

            result = true;
         }
      }

      return result;
   }

   /**
    * Returns the raw status code, so the caller decides what each code means.
    */
   public static int getAttendeeResult(Response response) {
      checkResponse(response, "fuze", "attendee", "fetch");

      return response.getStatusCode();
   }

   /**
    * On 204 this appends the attendee name, attendance status and optional instance from the
    * headers to the caller's buffers. Any other status leaves the buffers unchanged and returns
    * false.
    */
   public static boolean joinMeeting(Response response, StringBuffer name, StringBuffer status, StringBuffer instance) {
      checkResponse(response, "fuze", "meeting", "join");

      boolean result = false;

      if (204 == response.getStatusCode()) {
         // StringBuffer.append(String) writes the text "null" when the header is missing, so this
         // header and the next are always appended. Only Instance is checked for null first.
         name.append(response.getHeader("Attendee-Name"));
         status.append(response.getHeader("Attendance-Status"));
         String inst = response.getHeader("Instance");
         if (inst != null)
            instance.append(inst);

         result = true;
      }

      return result;
   }

   /**
    * Only 204 counts as success; a 200 reply returns false here.
    */
   public static boolean leaveMeeting(Response response) {
      checkResponse(response, "fuze", "meeting", "leave");

      return 204 == response.getStatusCode() ? true : false;
   }

   /**
    * On 204 this adds each attendee id listed in the comma-separated Attendee-Id-Failure header to
    * attendeeIdFailure. The ids are lowercased but not trimmed.
    */
   public static boolean muteAttendees(Response response, Vector attendeeIdFailure) {
      checkResponse(response, "fuze", "attendee", "mute");

      boolean result = false;

      if (204 == response.getStatusCode()) {
         // SUCCESS
         // Store attendee-id-failure
         String value = response.getHeader("Attendee-Id-Failure");
         // Without the header the call succeeded for everyone, and nothing is added.
         if (value != null) {
            int start = 0;
            int length = value.indexOf(",");

            // For example, "A1,b2" adds "a1" at the comma; the text after the last comma is then
            // added below as "b2".
            while (length != -1) {
               attendeeIdFailure.addElement(value.substring(start, length).toLowerCase());
               start = length + 1;
               length = value.indexOf(",", start);
            }
            // This adds the final segment, so a header with no comma still adds one id, and an
            // empty header adds one empty string.
            attendeeIdFailure.addElement(value.substring(start).toLowerCase());
         }

         result = true;
      }

      return result;
   }

   /**
    * Only 204 counts as success.
    */
   public static boolean setAudioMode(Response response) {
      checkResponse(response, "fuze", "audio", "mode/set");

      return 204 == response.getStatusCode() ? true : false;
   }

   /**
    * Works the same way as muteAttendees, reading the same failure header into the caller's vector
    * for the unmute call.
    */
   public static boolean unmuteAttendees(Response response, Vector attendeeIdFailure) {
      checkResponse(response, "fuze", "attendee", "unmute");

      boolean result = false;

      if (204 == response.getStatusCode()) {
         // SUCCESS
         // Store attendee-id-failure
         String value = response.getHeader("Attendee-Id-Failure");
         if (value != null) {
            int start = 0;
            int length = value.indexOf(",");

            while (length != -1) {
               attendeeIdFailure.addElement(value.substring(start, length).toLowerCase());
               start = length + 1;
               length = value.indexOf(",", start);
            }
            attendeeIdFailure.addElement(value.substring(start).toLowerCase());
         }

         result = true;
      }

      return result;
   }

   /**
    * Returns true for 200 or 204 and false for any other status. On 200 with a body, each
    * conference in it is appended to meetings as a Request2.
    */
   public static boolean listMeetings(Response response, Vector meetings) {
      checkResponse(response, "fuze", "meeting", "list");

      boolean result = false;

      // A 204 reply carries no meetings, so the vector stays as it was.
      if (204 == response.getStatusCode()) {
         result = true;
      } else if (200 == response.getStatusCode()) {
         // SUCCESS
         String body = response.getBody();
         if (body == null)
            result = true;
         else {
            parseMeetings(body, meetings);
            result = true;
         }
      }

      return result;
   }

   /**
    * Walks the body line by line. Each conference line creates a Request2 and appends it to
    * meetings, and the invitation, media and type lines that follow attach to the most recent
    * meeting or handler. getMeeting also uses this method.
    */
   private static void parseMeetings(String body, Vector meetings) {
      // Parse the body line by line
      int start = 0;
      int length = body.indexOf("\n");
      // request and handler hold the latest conference and media item. handler is not cleared when
      // a new conference starts, so a type line that comes before that meeting's first media line
      // still updates the previous handler.
      Request2 request = null;
      Handler2 handler = null;

      // Any line name not handled below is skipped, and parsing carries on.
      while (length >= 0) {
         MessageLine line = MessageLine.parse(body.substring(start, length).trim());
         if (line == null)
            throw new StateException();

         if (line.getName().equals("conference")) {
            // Start a new meeting
            Hashtable attrs = line.getAttributes();
            String roomId = (String)attrs.get("roomId");
            String start2 = (String)attrs.get("start");
            String end = (String)attrs.get("end");
            String subject = (String)attrs.get("subject");
            String url = (String)attrs.get("url");
            String invite = (String)attrs.get("invitation");
            // The line value and the roomId, start, end, subject, url and invitation attributes
            // are passed to the factory; missing attributes are passed as null.
            request = Factory.createRequest(line.getValue(), roomId, start2, end, subject, url, invite);

            String toll = (String) attrs.get("tollFree");
            // A missing or empty tollFree attribute leaves the default in place; otherwise only
            // "yes", in any case, sets it to true.
            if (toll != null && !"".equals(toll))
               request.setReady(toll.equalsIgnoreCase("yes"));

            String mode = (String) attrs.get("mode");
            // A mode of "w" or "W" gives priority 1, any other present value gives 0, and an
            // absent mode leaves the priority unchanged.
            if (mode != null)
               request.setPriority(mode.equalsIgnoreCase("w") ? 1 : 0);

            meetings.addElement(request);
         } else if (line.getName().equals("invitation")) {
            // Add an invitation to the current meeting
            Hashtable attrs = line.getAttributes();
            String email = (String)attrs.get("email");
            String name = (String)attrs.get("name");
            String addr = line.getValue();

            // An invitation line seen before any conference line is dropped.
            if (request != null)
               request.setAddressed(Factory.createAddressed(addr, name, email));
         } else if (line.getName().equals("media")) {
            // Add media to the current meeting
            Hashtable attrs = line.getAttributes();

            int index;
            // taborder is required: Integer.parseInt throws NumberFormatException for null or
            // non-numeric text, and this rethrows it as StateException.
            try {
               index = Integer.parseInt((String)attrs.get("taborder"));

            } catch (Exception e) {
               throw new StateException(e.toString());
            }

            String target = (String)attrs.get("tname");
            String format = (String)attrs.get("fname");

            String tmp = (String)attrs.get("pages");
            // pages and size stay at -1 when absent, but a value that is present and not numeric
            // throws StateException.
            int pages = -1;
            if (tmp != null) {
               try {
                  pages = Integer.parseInt(tmp);
               } catch (Exception e) {
                  throw new StateException(e.toString());
               }
            }

            tmp = (String)attrs.get("size");
            long size = -1;
            if (tmp != null) {
               try {
                  size = Long.parseLong(tmp);
               } catch (Exception e) {
                  throw new StateException(e.toString());
               }
            }

            String location = line.getValue();
            // Media lines before the first conference line are parsed and checked, then dropped,
            // and the handler is left as it was.
            if (request != null) {
               handler = Factory.createHandler(location, index, target, format, pages, size);
               request.setHandler(handler);
            }
         } else if (line.getName().equals("type")) {
            // Set the type on the latest media
            if (handler != null) {
               // The type line's value replaces the target name that came from the tname attribute
               // of the latest media line.
               String type = line.getValue();
               handler.setTarget(type);
            }
         }

         // This moves past the newline; if no newline follows, indexOf returns -1 and the loop
         // ends.
         start = length + 1;
         length = body.indexOf("\n", start);
      }
   }

   /**
    * Returns true for 200 or 204 and false otherwise. On 200 each room line adds a Listener to
    * rooms, and each address line after it is passed to that Listener through onResult.
    */
   public static boolean getRooms(Response response, Vector rooms) {
      checkResponse(response, "fuze", "rooms", "get");

      boolean result = false;

      if (204 == response.getStatusCode()) {
         // SUCCESS
         result = true;
      } else if (200 == response.getStatusCode()) {
         // SUCCESS
         String body = response.getBody();
         if (body == null)
            result = true;
         else {
            // Parse the body line by line
            int start = 0;
            int length = body.indexOf("\n");
            Listener listener = null;
            // Uses the same newline-driven loop as the other parsers, so an unparseable line
            // throws StateException after some rooms may already be in the vector.
            while (length >= 0) {
               MessageLine line = MessageLine.parse(body.substring(start, length).trim());
               if (line == null)
                  throw new StateException();

               // The room's url and skypein attributes may be null if they are absent.
               if (line.getName().equals("room")) {
                  // Start a new room
                  listener = Factory.createListener(line.getValue(), (String)line.getAttributes().get("url"), (String)line.getAttributes().get("skypein"));
                  rooms.addElement(listener);
               } else if (line.getName().equals("address")) {
                  // Add an address to the current room
                  Hashtable attrs = line.getAttributes();
                  String room = (String)attrs.get("roomNumber");
                  String pin = (String)attrs.get("pin");
                  String free = (String)attrs.get("free");
                  String access = (String)attrs.get("accessibility");
                  String engine = (String)attrs.get("engine");
                  String addr = line.getValue();

                  // Address lines before the first room line are ignored.
                  if (listener != null)
                     listener.onResult(Factory.createResult(addr, room, pin, free, access, engine));
               }

               start = length + 1;
               length = body.indexOf("\n", start);
            }

            result = true;
         }
      }

      return result;
   }

   /**
    * Returns the first conference in a 200 reply, or null for any other status, an empty body or a
    * body with no conference line.
    */
   public static Request2 getMeeting(Response response) {
      checkResponse(response, "fuze", "meeting", "get");

      if (response.getStatusCode() == 200) {
         String body = response.getBody();
         if (body == null)
            return null;

         Vector meetings = new Vector();
         parseMeetings(body, meetings);
         // Any further conferences in the body are parsed and then discarded.
         if (meetings.size() > 0)
            return (Request2)meetings.elementAt(0);
      }

      return null;
   }

   /**
    * On 200 this appends each markup entry in the body to meetings and returns the value of the
    * url line. It returns null for any other status, when there is no body, or when there is no
    * url line.
    */
   public static String getOptionalMediaDetails(Response response, Vector meetings) {
      checkResponse(response, "fuze", "meeting", "media/optional/details/get");

      if (response.getStatusCode() == 200) {
         String body = response.getBody();
         if (body == null)
            return null;

         String result = parseMediaMarkup(body, meetings);
         if (result != null)
            return result;
      }

      return null;
   }

   /**
    * Fills markup with one Counter per markup line and returns the last url value seen. Data lines
    * set the text of the latest Counter.
    */
   private static String parseMediaMarkup(String body, Vector markup) {
      int start = 0;
      int length = body.indexOf("\n");
      String result = null;
      Counter counter = null;
      while (length >= 0) {
         MessageLine line = MessageLine.parse(body.substring(start, length).trim());
         if (line == null)
            throw new StateException();

         // "url" is matched case-sensitively, but "markup" and "data" match in any case. If there
         // are several url lines, the last one wins.
         if (line.getName().equals("url"))
            result = line.getValue();
         else if (line.getName().equalsIgnoreCase("markup")) {
            counter = Factory.createCounter(line.getValue());
            Hashtable attrs = line.getAttributes();
            String tmp = (String)attrs.get("pos");
            int value = 0;
            // pos and minX fall back to 0 when they are missing or not numeric, because the
            // NumberFormatException is swallowed.
            try {
               value = Integer.parseInt(tmp);
            } catch (NumberFormatException e) {}
            counter.setHeight(value);
            counter.setLabel((String)attrs.get("type"));
            tmp = (String)attrs.get("minX");
            value = 0;
            try {
               value = Integer.parseInt(tmp);
            } catch (NumberFormatException e) {}
            counter.setSize(value);
            // minY, maxX, maxY and zorder have no fallback, so a missing or non-numeric value
            // throws NumberFormatException out of this method rather than StateException.
            counter.setDepth(Integer.parseInt((String)attrs.get("minY")));
            counter.setCount(Integer.parseInt((String)attrs.get("maxX")));
            counter.setOffset(Integer.parseInt((String)attrs.get("maxY")));
            counter.setMargin(Integer.parseInt((String)attrs.get("zorder")));
            counter.setName((String)attrs.get("modif"));
            counter.setCaption((String)attrs.get("user"));

            markup.addElement(counter);
         } else if (line.getName().equalsIgnoreCase("data") && counter != null)
            counter.setText(line.getValue());

         start = length + 1;
         length = body.indexOf("\n", start);
      }

      return result;
   }

   /**
    * Returns null on 200 or 204. For any other status it returns the status message, so a non-null
    * result means failure.
    */
   public static String addMedia(Response response) {
      checkResponse(response, "fuze", "meeting", "media/add");

      if (204 == response.getStatusCode() || 200 == response.getStatusCode())
         return null;

      return response.getStatusMessage();
   }

   /**
    * Builds a packet for the create call: the cookie comes from the tuple, the SendMail header
    * from the item's version, and the conference body from the item. The same path segments are
    * passed to checkResponse in getCreatedConferenceId.
    */
   public static RequestPacket createMeetingRequest(Message2 tuple, Request2 item) {
      RequestPacket request = PacketFactory.newPacket();

      request.setPathParameters("fuze", "meeting", "create");
      request.setCookie(tuple.getSubject());

      // setBody2 receives the wire body, while setBody here gets only a fixed descriptive text.
      request.setHeader2("SendMail", item.getVersion());

      request.setBody2(buildConferenceBody(item));
      request.setBody("Create meeting req");

      return request;
   }

   /**
    * Serialises a Request2 into a conference line followed by one invitation line per attachment.
    * For example, subject 7, owner "s", body "e", sender "Hi", not ready and no url, recipient,
    * priority or title gives
    * conference;RoomID=7;start="s";end="e";subject="Hi";timezone=;tollFree=NO;invitation=:\r\n.
    */
   private static String buildConferenceBody(Request2 item) {
      StringBuffer result = new StringBuffer();
      // The field order is fixed: RoomID, start, end, subject, timezone, tollFree, then the
      // optional url, invitation, the optional mode, and finally the title after the colon.
      result.append("conference;RoomID=");
      result.append(item.getSubject());
      result.append(";start=");
      result.append("\"" + item.getOwner() + "\"");
      result.append(";end=");
      result.append("\"" + item.getBody() + "\"");
      result.append(";subject=");
      result.append("\"" + item.getSender() + "\"");

      // Timezone is sent empty
      result.append(";timezone=");

      // isReady maps to YES or NO here; parseMeetings reads it back with a case-insensitive "yes"
      // test.
      result.append(";tollFree=");
      result.append(item.isReady() ? "YES" : "NO");

      String url = item.getStatus();
      if (url != null && !"".equals(url))
         result.append(";url=\"" + url + "\"");

      // The invitation key is always written, with an empty value when there is no recipient.
      result.append(";invitation=");
      String invited = item.getRecipient();
      if (invited != null && !"".equals(invited))
         result.append("\"" + invited + "\"");


      // Append the priority
      if (item.getPriority() == 1)
         result.append(";mode=W");

      // The colon always ends the attribute list, even when the title is empty, and \r\n ends the
      // line.
      String title = item.getTitle();
      if (title != null && !"".equals(title))
         result.append(":" + title + "\r\n");
      else
         result.append(":\r\n");

      // Attachments are expected to hold Addressed objects, since buildInvitationsBody casts each
      // element.
      result.append(buildInvitationsBody(item.getAttachments()));

      return result.toString();
   }

   /**
    * Writes one invitation line per Addressed element. A null vector gives an empty string, and an
    * empty vector also gives one.
    */
   private static String buildInvitationsBody(Vector addrs) {
      if (addrs == null)
         return "";

      StringBuffer result = new StringBuffer();
      int count = addrs.size();
      for (int index = 0; index < count; index++) {
         Addressed addr = (Addressed)addrs.elementAt(index);
         result.append("invitation;");
         result.append("address=");
         // The address is written even when null, in which case it becomes the text "null"; name,
         // type and status are each left out when null.
         result.append(addr.getPath());
         String name = addr.getHost();
         if (name != null)
            result.append(";name=" + name);

         String type = addr.getUser();
         if (type != null)
            result.append(";type=" + type);

         String status = addr.getQuery();
         if (status != null)
            result.append(";status=" + status);

         // Each invitation is ended with its own colon and \r\n, so the lines can be appended
         // straight after the conference line.
         result.append(":\r\n");
      }

      return result.toString();
   }

   /**
    * Returns the Conference-Id header on 200 or 204, otherwise null; a successful reply without
    * the header also gives null.
    */
   public static String getCreatedConferenceId(Response response) {
      checkResponse(response, "fuze", "meeting", "create");

      String result = null;

      if (204 == response.getStatusCode() || 200 == response.getStatusCode())
         result = response.getHeader("Conference-Id");

      return result;
   }

   /**
    * Returns the raw status code for the caller to interpret.
    */
   public static int handleAttendee(Response response) {
      checkResponse(response, "fuze", "attendee", "handle");

      return response.getStatusCode();
   }

   /**
    * Builds the same packet as createMeetingRequest, but with the update path segments, which
    * updateMeeting checks.
    */
   public static RequestPacket updateMeetingRequest(Message2 tuple, Request2 item) {
      RequestPacket request = PacketFactory.newPacket();

      request.setPathParameters("fuze", "meeting", "update");
      request.setCookie(tuple.getSubject());

      request.setHeader2("SendMail", item.getVersion());
      request.setBody2(buildConferenceBody(item));

      request.setBody("Update meeting req");

      return request;
   }

   public static boolean updateMeeting(Response response) {
      checkResponse(response, "fuze", "meeting", "update");

      return 204 == response.getStatusCode() || 200 == response.getStatusCode();
   }

   public static boolean deleteMeeting(Response response) {
      checkResponse(response, "fuze", "meeting", "delete");

      return 204 == response.getStatusCode() || 200 == response.getStatusCode();
   }

   /**
    * Returns a ListState on 200 or 204 and null for any other status. A 200 reply must have a
    * body, and its contacts become the state's items.
    */
   public static ListState getContacts(Response response) {
      checkResponse(response, "fuze", "contacts", "get");

      ListState state = null;

      if (204 == response.getStatusCode() || 200 == response.getStatusCode()) {
         state = new ListState();

         // SUCCESS
         String tmp = response.getHeader("MoreAvailable");
         String index = response.getHeader("NewSyncLevel");
         String total = response.getHeader("ContactCount");
         // A missing header makes equalsIgnoreCase or parseInt throw, so MoreAvailable,
         // NewSyncLevel and ContactCount are all required even on 204, and any fault becomes
         // StateException.
         try {
            state.setEnabled(tmp.equalsIgnoreCase("true") ? true : false);
            state.setSelectedIndex(Integer.parseInt(index));
            state.setPreviousIndex(Integer.parseInt(total));

         } catch (Exception e) {
            throw new StateException(e.toString());
         }

         // Check for a 204 result
         if (204 != response.getStatusCode()) {
            // Parse the body
            String body = response.getBody();
            // A 200 reply with no body is treated as malformed, unlike the meeting and media
            // lists, which accept it as empty.
            if (body == null)
               throw new StateException();

            Vector items = new Vector();
            parseContacts(body, items);
            // When no contact passes the filter, setItems is not called and the state keeps its
            // own default items.
            if (items.size() > 0)
               state.setItems(items);
         }
      }

      return state;
   }

   /**
    * Appends an Editor to items for each contact line that has a value and a name and is not
    * marked as the account's own. Other line names are ignored.
    */
   private static void parseContacts(String body, Vector items) {
      int start = 0;
      int length = body.indexOf("\n");
      while (length >= 0) {
         MessageLine line = MessageLine.parse(body.substring(start, length).trim());
         if (line == null)
            throw new StateException();

         if (line.getName().equals("contact")) {
            // Build a contact
            Hashtable attrs = line.getAttributes();
            String subject = (String)attrs.get("name");
            String title = (String)attrs.get("homeMobile");
            String body1 = (String)attrs.get("homePhone");
            String body2 = (String)attrs.get("workPhone");
            String body3 = (String)attrs.get("skype");
            String subject2 = (String)attrs.get("workFax");
            String title2 = (String)attrs.get("workMobile");
            String location = (String)attrs.get("homeFax");
            String category = (String)attrs.get("homeEmail");
            String tag = (String)attrs.get("workEmail");
            String mobile = (String)attrs.get("webPage");
            String addr = (String)attrs.get("address");
            String phone = (String)attrs.get("company");

            String mobileData = (String)attrs.get("homeMobileData");
            String addrData = (String)attrs.get("otherPhoneData");
            String cityData = (String)attrs.get("homePhone2Data");
            String countryData = (String)attrs.get("homePhone1Data");

            // Entries marked as the account's own are skipped
            String isMine = (String)attrs.get("ismine");
            // Only "yes", in any case, marks the entry as the account's own; a missing attribute
            // counts as not the account's own.
            boolean mine = (null != isMine && isMine.equalsIgnoreCase("yes")) ? true : false;
            String url = line.getValue();
            if (url != null && subject != null && !mine) {
               Editor sendItem = Factory.createEditor(url, subject);
               // clear is called before any setter, so every field below comes from this line's
               // attributes, including nulls for missing ones.
               sendItem.clear();

               sendItem.setTitle(title);
               sendItem.setSubject(body1);
               sendItem.setBody(body2);
               sendItem.setNote(body3);
               sendItem.setOwner(subject2);
               sendItem.setLocation(title2);
               sendItem.setCategory(location);
               sendItem.setTag(category);
               sendItem.setMobile(tag);
               sendItem.setPhone(mobile);
               sendItem.setEmail(addr);
               sendItem.setFax(phone);

               sendItem.setWebsite(mobileData);
               sendItem.setAddress(addrData);
               sendItem.setCity(cityData);
               sendItem.setCountry(countryData);

               items.addElement(sendItem);
            }
         }

         start = length + 1;
         length = body.indexOf("\n", start);
      }
   }

   /**
    * Returns a Settings built from a 200 body and null on 204 or any other status. Keys are
    * matched case-insensitively, and unknown keys are skipped.
    */
   public static Settings getAccount(Response response) {
      checkResponse(response, "fuze", "account", "get");

      Settings result = null;

      // result is reassigned only on the 200 path, so a 204 reply returns null just as an error
      // status does.
      if (204 == response.getStatusCode() || 200 == response.getStatusCode()) {
         result = null;

         // SUCCESS
         if (204 == response.getStatusCode()) {
            // No body
         } else {
            // Parse the response
            String body = response.getBody();
            // A 200 reply without a body is treated as malformed.
            if (body == null)
               throw new StateException();

            result = Factory.createSettings();

            // Parse the body line by line
            int start = 0;
            int length = body.indexOf("\n");
            while (length >= 0) {
               MessageLine line = MessageLine.parse(body.substring(start, length).trim());
               if (line == null)
                  throw new StateException();

               String key = line.getName();
               String value = line.getValue();
               // A line with a null value is skipped entirely, even for a known key.
               if (value != null) {
                  // Check the key
                  if (key.equalsIgnoreCase("emailSendPreference")) {
                     result.setRole(value);
                  } else if (key.equalsIgnoreCase("fetch")) {
                     // Maps ALL to 0, HOST to 1 and NONE to 2; any other value leaves the version
                     // unchanged.
                     if (value.equalsIgnoreCase("ALL"))
                        result.setVersion(0);
                     else if (value.equalsIgnoreCase("HOST"))
                        result.setVersion(1);
                     else if (value.equalsIgnoreCase("NONE"))
                        result.setVersion(2);
                  } else if (key.equalsIgnoreCase("phone_attendee_limit")) {
                     try {
                        result.setTimeout(Integer.parseInt(value));
                     } catch (Exception e) {
                        throw new StateException(e.toString());
                     }
                  }  else if (key.equalsIgnoreCase("intl_fetch")) {
                     result.setDebug(value.equalsIgnoreCase("true") ? true : false);
                  } else if (key.equalsIgnoreCase("displayTollFree")) {
                     result.setSecure(value.equalsIgnoreCase("true") ? true : false);
                  } else if (key.equalsIgnoreCase("storage_limit")) {
                     try {
                        result.setRetryCount(Integer.parseInt(value));
                     } catch (Exception e) {
                        throw new StateException(e.toString());
                     }
                  } else if (key.equalsIgnoreCase("web_attendee_limit")) {
                     try {
                        result.setMaxLength(Integer.parseInt(value));
                     } catch (Exception e) {
                        throw new StateException(e.toString());
                     }
                  } else if (key.equalsIgnoreCase("video_attendee_limit")) {
                     try {
                        result.setLimit(Integer.parseInt(value));
                     } catch (Exception e) {
                        throw new StateException(e.toString());
                     }
                  } else if (key.equalsIgnoreCase("struct") && value.equalsIgnoreCase("packages")) {
                     // The packages struct spans several lines up to two closing end lines
                     int hit = body.indexOf("end:\r\nend:\r\n", length + 1);
                     // The marker is searched for only after the struct line. If no double end
                     // marker follows, the struct is skipped and the loop goes on through the
                     // lines that remain.
                     if (hit > 0) {
                        // AttributeParser gets everything from the struct line onward, including
                        // any lines after the marker.
                        Hashtable roots = AttributeParser.parse(body.substring(start));
                        Hashtable attrs = null;
                        // The groups are read only when exactly one root attribute comes back; its
                        // children are the groups.
                        if (roots != null && roots.size() == 1) {
                           Enumeration keys = roots.keys();
                           if (keys.hasMoreElements()) {
                              Attribute attr = (Attribute)roots.get((String)keys.nextElement());
                              attrs = attr.getChildren();
                           }
                        }

                        // Each child of the root becomes one group, named after the child and
                        // holding that child's own children as its phones.
                        if (attrs != null) {
                           Vector groups = new Vector();
                           for (Enumeration names = attrs.elements(); names.hasMoreElements();) {
                              Attribute attr = (Attribute)names.nextElement();

                              // Add the group name and phones to the groups vector
                              Vector phones = new Vector();
                              for (Enumeration names2 = attr.getChildren().elements(); names2.hasMoreElements();)
                                 phones.addElement(names2.nextElement());

                              groups.addElement(Factory.createGroup(attr.getName(), phones));
                           }

                           // setGroups is called even when attrs is empty, which gives an empty
                           // group list.
                           result.setGroups(groups);
                        }

                        // Consume the data...
                        length = hit + "end:\r\nend:\r\n".length() - 1;
                     }
                  }
               }

               // After a struct, length was moved to the last index of the marker, so start lands
               // just past it. For example, a marker found at 100 is 12 characters long, which
               // gives length 111 and start 112.
               start = length + 1;
               length = body.indexOf("\n", start);
            }
         }
      }

      return result;
   }

   /**
    * On 200 or 204 this appends the plain-addr and ssl-addr headers to the buffers when they are
    * present and returns the part-id header. It returns null for any other status, so null does
    * not always mean failure.
    */
   public static String joinScreenshare(Response response, StringBuffer plain, StringBuffer ssl) {
      checkResponse(response, "fuze", "screenshare", "join");

      String result = null;

      if (204 == response.getStatusCode() || 200 == response.getStatusCode()) {
         // SUCCESS
         String tmpStr = response.getHeader("plain-addr");
         if (tmpStr != null)
            plain.append(tmpStr);
         tmpStr = response.getHeader("ssl-addr");
         if (tmpStr != null)
            ssl.append(tmpStr);

         result = response.getHeader("part-id");
      }

      return result;
   }

   /**
    * Builds a packet that sends web invitations for the conference id, with one invitation line
    * per attendee from buildInvitationsBody.
    */
   public static RequestPacket createWebInvitationRequest(Message2 tuple, String id, Vector attendees) {
      RequestPacket request = PacketFactory.newPacket();

      request.setPathParameters("fuze", "invitations", "web/send");
      request.setCookie(tuple.getSubject());

      // The id is passed as given; the path segments match those checked by sendWebInvitations.
      request.setHeader2("Conference-Id", id);

      request.setBody2(buildInvitationsBody(attendees));

      request.setBody("Send Web Invitations Req");

      return request;
   }

   /**
    * Returns true for 200 or 204.
    */
   public static boolean sendWebInvitations(Response response) {
      checkResponse(response, "fuze", "invitations", "web/send");

      return 204 == response.getStatusCode() || 200 == response.getStatusCode();    	
   }

   /**
    * Returns true only for 200, even when there is no body. Each primaryUrl and backupUrl line is
    * appended to its buffer.
    */
   public static boolean getUploadAddress(Response response, StringBuffer primary, StringBuffer backup) {
      checkResponse(response, "fuze", "media", "upload/address/get");

      boolean result = false;

      if (200 == response.getStatusCode()) {
         String body = response.getBody();
         if (body != null) {
            int start = 0;
            int length = body.indexOf("\n");
            while (length >= 0) {
               MessageLine line = MessageLine.parse(body.substring(start, length).trim());
               if (line == null)
                  throw new StateException();

               String key = line.getName();
               String value = line.getValue();
               // If there are several lines with the same key, their values are joined with no
               // separator.
               if (value != null) {
                  // Check the key
                  if (key.equalsIgnoreCase("primaryUrl"))
                     primary.append(value);
                  else if (key.equalsIgnoreCase("backupUrl"))
                     backup.append(value);
               }

               start = length + 1;
               length = body.indexOf("\n", start);
            }
         }

         result = true;
      }

      return result;
   }

   /**
    * Like the other simple acknowledgements from here on, this returns true for 200 or 204 after
    * checking the expected path segments.
    */
   public static boolean kickAttendee(Response response) {
      checkResponse(response, "fuze", "attendee", "kick");

      return 204 == response.getStatusCode() || 200 == response.getStatusCode();    	
   }

   public static boolean raiseAttendeeFlag(Response response) {
      checkResponse(response, "fuze", "attendee", "flag/raise");

      return 204 == response.getStatusCode() || 200 == response.getStatusCode();    	
   }

   public static boolean setAttendeeRole(Response response) {
      checkResponse(response, "fuze", "attendee", "role/set");

      return 204 == response.getStatusCode() || 200 == response.getStatusCode();    	
   }

   public static boolean lowerAttendeeFlag(Response response) {
      checkResponse(response, "fuze", "attendee", "flag/lower");

      return 204 == response.getStatusCode() || 200 == response.getStatusCode();    	
   }

   public static boolean confirmRemoteControl(Response response) {
      checkResponse(response, "fuze", "remotecontrol", "confirm");

      return 204 == response.getStatusCode() || 200 == response.getStatusCode();    	
   }

   public static boolean sendChat(Response response) {
      checkResponse(response, "fuze", "chat", "send");

      return 204 == response.getStatusCode() || 200 == response.getStatusCode();    	
   }

   /**
    * On 200 with a body this adds uri and tlsUri line values to the two vectors and then returns
    * the room-access-key header. It returns null for any other status or when there is no body.
    */
   public static String getSipInfo(Response response, Vector uris, Vector tlsUris) {
      checkResponse(response, "fuze", "sipinfo", "get");

      String result = null;

      if (200 == response.getStatusCode()) {
         // SUCCESS
         String body = response.getBody();
         if (body != null) {
            // Parse the body line by line
            int start = 0;
            int length = body.indexOf("\n");
            while (length >= 0) {
               MessageLine line = MessageLine.parse(body.substring(start, length).trim());
               if (line == null)
                  throw new StateException();

               // "uri" is matched case-sensitively and "tlsUri" in any case.
               if (line.getName().equals("uri")) {
                  // Add the URI
                  uris.addElement(line.getValue());
               } else if (line.getName().equalsIgnoreCase("tlsUri")) {
                  // Add the TLS URI
                  tlsUris.addElement(line.getValue());
               }

               start = length + 1;
               length = body.indexOf("\n", start);
            }

            // Read the room access key
            result = response.getHeader("room-access-key");
         }
      }

      return result;
   }

   /**
    * Returns an empty Vector for 204 or a 200 with no body, the parsed list for a 200 with a body,
    * and null for any other status.
    */
   public static Vector listMedia(Response response) {
      checkResponse(response, "fuze", "media", "list");

      Vector result = null;

      if (204 == response.getStatusCode()) {
         result = new Vector();
      } else if (200 == response.getStatusCode()) {
         // SUCCESS
         String body = response.getBody();
         if (body == null)
            result = new Vector();
         else {
            // Parse the media list
            result = parseMediaList(body);
         }
      }

      return result;
   }

   /**
    * Builds one Handler2 per media line; a type line sets the target of the latest one. Bad pages
    * or size values are printed and then ignored rather than thrown.
    */
   private static Vector parseMediaList(String body) {
      int start = 0;
      int length = body.indexOf("\n");
      Vector result = new Vector();
      Handler2 recipient = null;
      while (length >= 0) {
         MessageLine line = MessageLine.parse(body.substring(start, length).trim());
         if (line == null)
            throw new StateException();

         if (line.getName().equals("media")) {
            // Start a new media item
            Hashtable attrs = line.getAttributes();
            String format = (String)attrs.get("fname");
            String location = (String)attrs.get("uploadtime");
            String tmp = (String)attrs.get("pages");
            int pages = 0;
            // pages defaults to 0 here but size defaults to -1, and a non-numeric value keeps that
            // default.
            if (tmp != null && !"".equals(tmp)) {
               try {
                  pages = Integer.parseInt(tmp);
               } catch (Exception e) {
                  e.printStackTrace();
               }
            }
            tmp = (String)attrs.get("size");
            long size = -1;
            // A "0x" or "0X" prefix is read as hexadecimal, so "0x1F" gives 31, while "31" is read
            // as decimal.
            if (tmp != null && !"".equals(tmp)) {
               try {
                  // Check if the value is hexadecimal...
                  if (tmp.toLowerCase().startsWith("0x"))
                     size = Long.parseLong(tmp.substring(2), 16);
                  else
                     size = Long.parseLong(tmp);
               } catch (Exception e) {
                  e.printStackTrace();
               }
            }

            // Get the array of conferences this media is attached to
            tmp = (String)attrs.get("meetings");
            // meetings is split on commas; each id is lowercased and trimmed, so "A, b" gives "a"
            // and "b". An absent attribute leaves the vector empty.
            Vector users = new Vector();
            if (tmp != null) {
               int offset = 0;
               int next = tmp.indexOf(",", offset);

               while (next != -1) {
                  users.addElement(tmp.substring(offset, next).toLowerCase().trim());
                  offset = next + 1;
                  next = tmp.indexOf(",", offset);
               }
               users.addElement(tmp.substring(offset).toLowerCase().trim());
            }


            String path = line.getValue();
            // The uploadtime attribute is passed through as location.
            recipient = Factory.createHandlerFor(path, format, pages, size, location, users);
            result.addElement(recipient);
         } else if (line.getName().equals("type")) {
            // Set the type on the latest media item
            if (recipient != null)
               recipient.setTarget(line.getValue());
         }

         start = length + 1;
         length = body.indexOf("\n", start);
      }

      return result;
   }

   /**
    * Returns an empty Vector for 204 or a 200 with no body, the parsed formats for a 200 with a
    * body, and null for any other status.
    */
   public static Vector getMediaFormats(Response response) {
      checkResponse(response, "fuze", "meeting", "media/formats/get");

      Vector result = null;

      if (204 == response.getStatusCode()) {
         result = new Vector();
      } else if (200 == response.getStatusCode()) {
         // SUCCESS
         String body = response.getBody();
         if (body == null)
            result = new Vector();
         else {
            // Parse the format list
            result = parseMediaFormats(body);
         }
      }

      return result;
   }

   /**
    * Builds one entry per format line from the line value and its file, size, acodec, vcodec and
    * res attributes; other line names are ignored.
    */
   private static Vector parseMediaFormats(String body) {
      int start = 0;
      int length = body.indexOf("\n");
      Vector result = new Vector();
      while (length >= 0) {
         MessageLine line = MessageLine.parse(body.substring(start, length).trim());
         if (line == null)
            throw new StateException();

         if (line.getName().equals("format")) {
            // Start a new item
            Hashtable attrs = line.getAttributes();
            String extension = (String)attrs.get("file");
            long size;
            // size is required: a missing or non-numeric value becomes StateException.
            try {
               size = Long.parseLong((String)attrs.get("size"));
            } catch (Exception e) {
               throw new StateException(e.toString());
            }

            String audio = (String)attrs.get("acodec");
            String video = (String)attrs.get("vcodec");
            String res = (String)attrs.get("res");
            String url = line.getValue();

            result.addElement(Factory.createEvent(url, audio, video, extension, res, size));
         }

         start = length + 1;
         length = body.indexOf("\n", start);
      }

      return result;
   }

   /**
    * On 200 or 204 this builds a Contact from the host, port, ssl-host, ssl-port, Video-Conf-Id
    * and Participant-Id headers; any other status returns null.
    */
   public static Contact joinVideoConference(Response response) {
      checkResponse(response, "fuze", "video", "conference/join");

      Contact result = null;

      if (204 == response.getStatusCode() || 200 == response.getStatusCode()) {
         // SUCCESS
         int normalPort = -1;
         // parseInt throws NumberFormatException for a null or non-numeric header, so a missing or
         // malformed port leaves -1.
         try {
            normalPort = Integer.parseInt(response.getHeader("port"));

         } catch (NumberFormatException e) {}

         int sslPort = -1;
         try {
            sslPort = Integer.parseInt(response.getHeader("ssl-port"));

         } catch (NumberFormatException e) {}

         // The text headers are passed as they are, so any of them may be null.
         result = Factory.createTemplate(response.getHeader("host"),
                                         normalPort,
                                         response.getHeader("ssl-host"),
                                         sslPort,
                                         response.getHeader("Video-Conf-Id"),
                                         response.getHeader("Participant-Id"));
      }

      return result;
   }

   public static boolean leaveVideoConference(Response response) {
      checkResponse(response, "fuze", "video", "conference/leave");

      return 204 == response.getStatusCode() || 200 == response.getStatusCode();    	
   }

   /**
    * Works the same way as joinVideoConference, but checks the conference-start path segments.
    */
   public static Contact startVideoConference(Response response) {
      checkResponse(response, "fuze", "video", "conference/start");

      Contact result = null;

      if (204 == response.getStatusCode() || 200 == response.getStatusCode()) {
         // SUCCESS
         int normalPort = -1;
         try {
            normalPort = Integer.parseInt(response.getHeader("port"));

         } catch (NumberFormatException e) {}

         int sslPort = -1;
         try {
            sslPort = Integer.parseInt(response.getHeader("ssl-port"));

         } catch (NumberFormatException e) {}

         result = Factory.createTemplate(response.getHeader("host"),
                                         normalPort,
                                         response.getHeader("ssl-host"),
                                         sslPort,
                                         response.getHeader("Video-Conf-Id"),
                                         response.getHeader("Participant-Id"));
      }

      return result;
   }

   public static boolean stopVideoConference(Response response) {
      checkResponse(response, "fuze", "video", "conference/stop");

      return 204 == response.getStatusCode() || 200 == response.getStatusCode();    	
   }

   public static boolean startStreaming(Response response) {
      checkResponse(response, "fuze", "video", "streaming/start");

      return 204 == response.getStatusCode() || 200 == response.getStatusCode();    	
   }

   public static boolean stopStreaming(Response response) {
      checkResponse(response, "fuze", "video", "streaming/stop");

      return 204 == response.getStatusCode() || 200 == response.getStatusCode();    	
   }

   public static boolean lockConference(Response response) {
      checkResponse(response, "fuze", "conference", "lock");

      return 204 == response.getStatusCode() || 200 == response.getStatusCode();    	
   }

   /**
    * entry chooses whether the entry or the exit chime path is the one checked; both succeed on
    * 200 or 204.
    */
   public static boolean setChimes(Response response, boolean entry) {
      if (entry)
         checkResponse(response, "fuze", "entry", "chimes/set");
      else
         checkResponse(response, "fuze", "exit", "chimes/set");

      return 204 == response.getStatusCode() || 200 == response.getStatusCode();    	
   }

   /**
    * Only 204 counts as success.
    */
   public static boolean endMeeting(Response response) {
      checkResponse(response, "fuze", "meeting", "end");

      return 204 == response.getStatusCode();    	
   }

   /**
    * Only 204 counts as success.
    */
   public static boolean fetchTelepresence(Response response) {
      checkResponse(response, "fuze", "video", "telepresence/fetch");

      return 204 == response.getStatusCode();    	
   }
}
