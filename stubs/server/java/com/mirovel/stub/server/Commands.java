// Stand-in for the meeting server (a test/run stand-in, not the product's server): one handler per
// command URI. Every reply is made from the state; changes other clients see go out as pushes
// (sobject onset/onsend) collected in the Ctx and written after the reply.
package com.mirovel.stub.server;

import com.mirovel.stub.server.State.Account;
import com.mirovel.stub.server.State.Attendee;
import com.mirovel.stub.server.State.Call;
import com.mirovel.stub.server.State.Ctx;
import com.mirovel.stub.server.State.Invitation;
import com.mirovel.stub.server.State.Live;
import com.mirovel.stub.server.State.Markup;
import com.mirovel.stub.server.State.Media;
import com.mirovel.stub.server.State.Meeting;
import com.mirovel.stub.server.State.Node;
import com.mirovel.stub.server.State.Recording;
import com.mirovel.stub.server.State.Session;
import com.mirovel.stub.server.Wire.Line;
import com.mirovel.stub.server.Wire.Reply;
import com.mirovel.stub.server.Wire.Request;

import java.security.SecureRandom;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Commands {
    private final State st;
    private final SecureRandom random = new SecureRandom();

    Commands(State st) {
        this.st = st;
    }

    static Reply ok() {
        return new Reply(204, "No Content");
    }

    static Reply err(int code, String text) {
        return new Reply(code, text);
    }

    /** 200 with the lines, or 204 when there are none. */
    static Reply lines(Reply r) {
        return r.body.length() == 0 ? ok() : r;
    }

    static Reply list() {
        return new Reply(200, "OK");
    }

    private static String low(String s) {
        return s == null ? null : s.toLowerCase(Locale.ROOT);
    }

    private static boolean yes(String s) {
        return "yes".equalsIgnoreCase(s) || "true".equalsIgnoreCase(s);
    }

    Reply handle(Ctx c, MeetingServerStub.Link link, Request r) {
        String uri = r.uri;
        switch (uri) {
            case "/authentication/login": return login(link, r);
            case "/ldapauthentication/login": return err(401, "Unauthorized"); // RSA: the client's key is a placeholder
            case "/authentication/checkversion": return ok().header("crv", st.currentVersion);
            default:
        }
        Session s = st.sessions.get(r.h("cookie"));
        if (s == null) return err(400, "Invalid cookie");
        s.link = link;
        switch (uri) {
            case "/authentication/logout":
            case "/ldapauthentication/logout":
                for (Live l : new ArrayList<>(st.lives.values())) {
                    Attendee a = st.attendeeOf(l, s) != null ? st.attendeeOf(l, s) : waiter(l, s);
                    if (a != null) leave(c, l, a);
                }
                st.sessions.remove(s.cookie);
                return ok();
            case "/authentication/resume":
            case "/ldapauthentication/resume": {
                String user = r.h("user");
                boolean same = user == null || user.equalsIgnoreCase(s.userId);
                return same ? ok() : err(401, "Unauthorized");
            }
            case "/storage/policies/get": {
                Reply out = list();
                if (s.account != null)
                    for (Map.Entry<String, String> e : s.account.policies.entrySet()) out.line(Wire.line(e.getKey(), e.getValue()));
                return lines(out);
            }
            case "/presence/properties/set":
                for (Line l : Wire.lines(r.body)) s.presence.put(l.name, l.value);
                return ok();
            case "/presence/properties/get": return presence(s, r);
            case "/messaging/delivered": return ok();
            case "/fuze/meeting/list": return meetingList(s);
            case "/fuze/meeting/get": {
                Meeting m = st.meetings.get(r.h("conference-id"));
                if (m == null || !visible(s, m)) return err(404, "Not Found");
                Reply out = list();
                meetingLines(out, m);
                return out;
            }
            case "/fuze/meeting/create": return saveMeeting(c, s, r, null);
            case "/fuze/meeting/update": {
                List<Line> ls = Wire.lines(r.body);
                String id = r.h("conference-id") != null ? r.h("conference-id") : ls.isEmpty() ? null : ls.get(0).value;
                Meeting m = st.meetings.get(id);
                if (m == null) return err(404, "Not Found");
                return saveMeeting(c, s, r, m);
            }
            case "/fuze/meeting/delete": {
                Meeting m = st.meetings.get(r.h("conference-id"));
                if (m == null) return err(404, "Not Found");
                if (!owns(s, m)) return err(403, "Forbidden");
                Live l = st.liveOf(m.id);
                if (l != null) closeLive(c, l, true, true);
                for (String mid : m.media) if (st.media.containsKey(mid)) st.media.get(mid).meetings.remove(m.id);
                st.meetings.remove(m.id);
                return ok();
            }
            case "/fuze/rooms/get": return rooms(r, s);
            case "/fuze/account/get": return account(s);
            case "/fuze/contacts/get": return contacts(r, s);
            case "/fuze/invitations/web/send": {
                Live l = st.lives.get(r.h("conference-id"));
                Meeting m = l != null ? l.meeting : st.meetings.get(r.h("conference-id"));
                if (m == null) return err(404, "Not Found");
                if (!owns(s, m) && (l == null || st.attendeeOf(l, s) == null)) return err(403, "Forbidden");
                addInvitations(m, Wire.lines(r.body));
                return ok();
            }
            case "/fuze/meeting/join": return join(c, s, r);
            case "/fuze/meeting/leave": {
                Live l = st.liveOf(r.h("conference-id"));
                Attendee a = l == null ? null : st.attendeeOf(l, s);
                if (a == null && l != null) a = waiter(l, s);
                if (a == null) return err(404, "Not Found");
                leave(c, l, a);
                return ok();
            }
            case "/fuze/meeting/end": {
                Live l = st.liveOf(r.h("conference-id"));
                if (l == null) return err(404, "Not Found");
                if (!moderator(l, s)) return err(403, "Forbidden");
                closeLive(c, l, true, !"no".equalsIgnoreCase(r.h("end-audio")));
                return ok();
            }
            case "/fuze/attendee/kick":
            case "/fuze/attendee/flag/raise":
            case "/fuze/attendee/flag/lower":
            case "/fuze/attendee/role/set": return attendeeCommand(c, s, r);
            case "/fuze/attendee/mute": return mute(c, s, r, true);
            case "/fuze/attendee/unmute": return mute(c, s, r, false);
            case "/fuze/attendee/disconnect": return disconnect(c, s, r);
            case "/fuze/attendee/fetch": {
                Live l = st.liveOfRoom(r.h("room-id"));
                if (l == null) return err(404, "Not Found");
                if (!moderator(l, s)) return err(403, "Forbidden");
                String phone = r.h("phone-address");
                if (phone == null || phone.isEmpty()) return err(400, "Bad Request");
                Call call = new Call();
                call.id = st.nextId(6);
                call.phone = phone;
                call.fullName = phone;
                call.role = yes(r.h("moderator")) ? "Moderator" : "Participant";
                call.state = "BeingFetched";   // no telephone network behind the stand-in: it is never answered
                l.calls.put(call.id, call);
                st.set(c, "AudioNotify", "Call:" + l.meeting.roomId, "CallAttendees", callNode(call));
                return ok();
            }
            case "/fuze/attendee/handle": {
                String id = r.h("conference-id");
                Live l = st.liveOf(id) != null ? st.liveOf(id) : st.liveOfRoom(id);
                if (l == null) return err(404, "Not Found");
                if (!moderator(l, s)) return err(403, "Forbidden");
                Attendee a = l.waiting.remove(low(r.h("attendee-name")));
                if (a == null) return err(404, "Not Found");
                st.set(c, "Moderators", "Web:" + l.id, "WaitingAttendees", Node.del(a.name));
                if (yes(r.h("accepted"))) {
                    admit(c, l, a);
                } else {
                    st.setSession(c, a.session, "Messages", joinAction("REJECTED", l));
                    if (l.attendees.isEmpty() && l.waiting.isEmpty()) closeLive(c, l, false, true);
                }
                return ok();
            }
            case "/fuze/conference/lock":
            case "/fuze/entry/chimes/set":
            case "/fuze/exit/chimes/set":
            case "/fuze/audio/mode/set": return audioCommand(c, s, r);
            case "/fuze/sipinfo/get": {
                Account owner = roomOwner(r.h("room-number"));
                if (owner == null) return err(404, "Not Found");
                return list().header("room-access-key", owner.pin)
                    .line(Wire.line("uri", "sip:" + owner.roomId + "@127.0.0.1"))
                    .line(Wire.line("tlsUri", "sip:" + owner.roomId + "@127.0.0.1;transport=tls"));
            }
            case "/fuze/screenshare/join": {
                Live l = st.lives.get(r.h("instance"));
                if (l == null || l.shareId == null || !l.shareId.equals(r.h("ss-id"))) return err(404, "Not Found");
                Node share = st.so("MeetingNtf", "Web:" + l.id, "ScreenShare").attrs.get("hub");
                Node plain = share == null ? null : share.kids.get("plain_addr");
                String part = st.nextId(4);
                l.shareParts.add(part);
                Reply out = ok().header("part-id", part);
                if (plain != null) out.header("plain-addr", plain.kids.get("hostname").value + ":" + plain.kids.get("port").value);
                return out;
            }
            case "/fuze/remotecontrol/confirm": {
                for (Live l : st.lives.values()) {
                    Attendee a = st.attendeeOf(l, s);
                    if (a != null && l.shareId != null && l.shareId.equals(r.h("ss-id"))) {
                        a.remoteControl = r.h("confirm");
                        return ok();
                    }
                }
                return err(404, "Not Found");
            }
            case "/fuze/chat/send": return chat(c, s, r);
            case "/fuze/media/list": {
                Reply out = list();
                for (Media md : st.media.values()) {
                    if (s.account == null || !md.owner.equals(s.account.email)) continue;
                    out.line(Wire.line("media", md.id, "fname", md.fileName, "uploadtime", md.uploadTime,
                        "pages", md.pages < 0 ? null : String.valueOf(md.pages), "meetings", String.join(",", md.meetings),
                        "size", String.valueOf(md.size)));
                    if (md.type != null) out.line(Wire.line("type", md.type));
                }
                return lines(out);
            }
            case "/fuze/media/delete": {
                Media md = st.media.get(r.h("media-id"));
                if (md == null) return err(404, "Not Found");
                if (s.account == null || !md.owner.equals(s.account.email)) return err(403, "Forbidden");
                for (String mid : md.meetings) {
                    Meeting m = st.meetings.get(mid);
                    if (m != null) {
                        m.media.remove(md.id);
                        m.markups.remove(md.id);
                    }
                }
                st.media.remove(md.id);
                return ok();
            }
            case "/fuze/media/upload/address/get":
                return list().line(Wire.line("primaryUrl", st.webBase)).line(Wire.line("backupUrl", st.webBase));
            case "/fuze/media/backup/store/url/get": {
                Media md = st.media.get(r.h("media-id"));
                if (md == null) return err(404, "Not Found");
                return list().line(Wire.line("url", mediaUrl(md)));
            }
            case "/fuze/meeting/media/add":
            case "/fuze/meeting/media/delete":
            case "/fuze/meeting/media/formats/get":
            case "/fuze/meeting/media/optional/details/get":
            case "/fuze/meeting/media/markup/add":
            case "/fuze/meeting/media/markup/edit":
            case "/fuze/meeting/media/markup/delete": return meetingMedia(s, r);
            case "/fuze/meeting/recording/start":
            case "/fuze/meeting/recording/stop":
            case "/fuze/meeting/recording/list":
            case "/fuze/meeting/recording/delete": return recording(c, s, r);
            case "/fuze/video/conference/start":
            case "/fuze/video/conference/join":
            case "/fuze/video/conference/leave":
            case "/fuze/video/conference/stop":
            case "/fuze/video/streaming/start":
            case "/fuze/video/streaming/stop": return video(c, s, r);
            case "/sobject/get":
            case "/sobject/set":
            case "/sobject/send": return sobject(c, link, s, r);
            default:
                // Commands without server state here (telepresence/fetch,
                // buffering/get, ...): accepted with the echoed headers only.
                return ok();
        }
    }

    // ---- authentication ----

    private Reply login(MeetingServerStub.Link link, Request r) {
        if ("guest".equalsIgnoreCase(r.h("login-type"))) {
            Meeting m = st.meetings.get(r.h("service-id"));
            String inv = r.h("invitation-id");
            Reply no = err(403, "Forbidden");
            if (m == null) {
                no.body.append("Meeting not found");
                return no;
            }
            if (inv != null && !inv.isEmpty() && !inv.equals(m.link) && m.invitations.stream().noneMatch(i -> i.id.equals(inv))) {
                no.body.append("Invitation not found");
                return no;
            }
            Session s = newSession(link, null, "guest-" + st.nextId(3), "PLAIN");
            s.guestMeeting = m.id;
            return ok().header("set-cookie", s.cookie).header("user-id", s.userId)
                .header("subscription-state", "free").header("meeting-id", m.id);
        }
        Account a = st.account(r.h("user"));
        String auth = r.h("authenticate");
        String channel = r.h("client-channel");
        if ("MD5".equalsIgnoreCase(auth)) {
            if (channel == null) {
                String challenge = Long.toString(random.nextLong() & Long.MAX_VALUE, 36);
                link.challenges.put(low(r.h("user")), challenge);
                return err(401, "Unauthorized").header("client-channel", challenge);
            }
            String challenge = link.challenges.remove(low(r.h("user")));
            if (a == null || challenge == null || !channel.equals(Wire.md5b62(challenge, a.password)))
                return err(401, "Unauthorized");
        } else if (!"PLAIN".equalsIgnoreCase(auth) || a == null || !a.password.equals(channel)) {
            return err(401, "Unauthorized");
        }
        if (a.expired) return err(410, "Gone");
        Session s = newSession(link, a, a.email, auth.toUpperCase(Locale.ROOT));
        Reply out = ok().header("set-cookie", s.cookie).header("user-id", s.userId)
            .header("subscription-state", a.subscription);
        if ("MD5".equals(s.authType)) out.header("client-channel", Wire.md5b62(s.cookie, a.password));
        return out;
    }

    private Session newSession(MeetingServerStub.Link link, Account a, String userId, String authType) {
        Session s = new Session();
        byte[] b = new byte[12];
        random.nextBytes(b);
        StringBuilder cookie = new StringBuilder();
        for (byte x : b) cookie.append(String.format("%02x", x));
        s.cookie = cookie.toString();
        s.account = a;
        s.userId = userId;
        s.authType = authType;
        s.link = link;
        st.sessions.put(s.cookie, s);
        return s;
    }

    private Reply presence(Session s, Request r) {
        String to = r.h("to");
        List<String> wanted = r.h("properties") == null ? null : Arrays.asList(r.h("properties").split(","));
        Reply out = list();
        for (String who : to == null ? new String[] {s.userId} : to.split(",")) {
            StringBuilder block = new StringBuilder();
            for (Session o : st.sessions.values()) {
                if (!o.userId.equalsIgnoreCase(who.trim())) continue;
                for (Map.Entry<String, String> e : o.presence.entrySet())
                    if (wanted == null || wanted.contains(e.getKey()))
                        block.append(Wire.line(e.getKey(), e.getValue(), "value-type", "string")).append("\r\n");
            }
            if (block.length() > 0) out.line(Wire.line("Presentity", who.trim())).body.append(block);
        }
        return lines(out);
    }

    // ---- meetings ----

    private boolean owns(Session s, Meeting m) {
        return s.account != null && m.owner.equals(s.account.email);
    }

    private boolean visible(Session s, Meeting m) {
        if (owns(s, m) || m.id.equals(s.guestMeeting)) return true;
        if (s.account == null) return false;
        return m.invitations.stream().anyMatch(i -> s.account.email.equalsIgnoreCase(i.address));
    }

    private Reply meetingList(Session s) {
        Reply out = list();
        for (Meeting m : st.meetings.values()) if (visible(s, m)) meetingLines(out, m);
        return lines(out);
    }

    private void meetingLines(Reply out, Meeting m) {
        // The audio the meeting offers, applied by the client to the next conference line: VoIP into the room;
        // no Fuze-In phone audio (no telephone network behind the stand-in).
        out.line(Wire.line("details", "", "voip", "yes", "fuzein", "no"));
        out.line(Wire.line("conference", m.id, "roomId", m.roomId, "start", m.start, "end", m.end, "subject", m.subject,
            "url", m.url, "invitation", m.invitation, "tollFree", m.tollFree ? "yes" : "no", "mode", m.mode));
        for (Invitation i : m.invitations) out.line(Wire.line("invitation", i.id, "email", i.address, "name", i.name));
        int tab = 0;
        for (String id : m.media) {
            Media md = st.media.get(id);
            if (md == null) continue;
            String title = md.fileName.contains(".") ? md.fileName.substring(0, md.fileName.lastIndexOf('.')) : md.fileName;
            out.line(Wire.line("media", md.id, "tname", title, "fname", md.fileName, "taborder", String.valueOf(tab++),
                "pages", md.pages < 0 ? null : String.valueOf(md.pages), "size", String.valueOf(md.size)));
            if (md.type != null) out.line(Wire.line("type", md.type));
        }
    }

    /** create (m null) or update: the conference line and its invitation lines. */
    private Reply saveMeeting(Ctx c, Session s, Request r, Meeting m) {
        if (s.account == null) return err(403, "Forbidden");
        if (m != null && !owns(s, m)) return err(403, "Forbidden");
        List<Line> ls = Wire.lines(r.body);
        if (ls.isEmpty() || !"conference".equals(ls.get(0).name)) return err(400, "Bad Request");
        Line conf = ls.get(0);
        boolean created = m == null;
        if (created) {
            m = new Meeting();
            m.id = st.nextId(5);
            m.owner = s.account.email;
        }
        String room = conf.a("RoomID");
        m.roomId = room == null || room.isEmpty() || "null".equals(room) ? s.account.roomId : room;
        m.start = conf.a("start");
        m.end = conf.a("end");
        m.subject = conf.a("subject");
        m.timezone = conf.a("timezone");
        m.tollFree = "YES".equalsIgnoreCase(conf.a("tollFree"));
        m.url = conf.a("url") != null && !conf.a("url").isEmpty() ? conf.a("url") : m.url != null ? m.url : st.link(m);
        m.invitation = conf.a("invitation");
        m.mode = conf.a("mode");
        if (created) m.callerId = conf.value;
        m.invitations.clear();
        addInvitations(m, ls);
        if (created) st.meetings.put(m.id, m);
        return created ? ok().header("Conference-Id", m.id) : ok();
    }

    private void addInvitations(Meeting m, List<Line> ls) {
        for (Line l : ls) {
            if (!"invitation".equals(l.name) || l.a("address") == null) continue;
            if (m.invitations.stream().anyMatch(i -> i.address.equalsIgnoreCase(l.a("address")))) continue;
            Invitation i = new Invitation();
            i.id = st.nextId(2);
            i.address = l.a("address");
            i.name = l.a("name");
            i.type = l.a("type");
            i.status = l.a("status");
            m.invitations.add(i);
        }
    }

    private Account roomOwner(String roomId) {
        for (Account a : st.accounts.values()) if (a.roomId.equals(roomId)) return a;
        return null;
    }

    private Reply rooms(Request r, Session s) {
        Account a = r.h("room-id") != null ? roomOwner(r.h("room-id")) : s.account;
        if (a == null) return ok();
        Reply out = list().line(Wire.line("room", a.roomId, "url", st.webBase + "/room/" + a.roomId));
        out.line(Wire.line("address", "+1 555 0100", "roomNumber", a.roomId, "pin", a.pin, "free", "no", "engine", a.engine));
        out.line(Wire.line("address", "+1 800 555 0199", "roomNumber", a.roomId, "pin", a.pin, "free", "yes", "engine", a.engine));
        return out;
    }

    private Reply account(Session s) {
        if (s.account == null) return ok();
        Reply out = list();
        for (Map.Entry<String, String> e : s.account.settings.entrySet()) out.line(Wire.line(e.getKey(), e.getValue()));
        if (!s.account.packages.isEmpty()) {
            out.line("struct:packages").line("struct:active");
            for (String p : s.account.packages) out.line(Wire.line("attr", "1", "name", p, "type", "s"));   // an active package is set ("1")
            out.line("end:").line("end:");
        }
        return out;
    }

    private Reply contacts(Request r, Session s) {
        List<Map<String, String>> all = new ArrayList<>();
        String filter = null;
        for (Line l : Wire.lines(r.body)) if ("filter".equals(l.name)) filter = low(l.value);
        if (s.account != null)
            for (Map<String, String> ct : s.account.contacts)
                if (filter == null || low(ct.get("name")).contains(filter) || low(String.valueOf(ct.get("workEmail"))).contains(filter))
                    all.add(ct);
        int from = r.h("start") == null ? 0 : Math.max(0, Integer.parseInt(r.h("start")));
        int to = r.h("end") == null ? all.size() : Math.min(all.size(), Integer.parseInt(r.h("end")));
        Reply out = list();
        for (int i = from; i < to; i++) {
            Map<String, String> ct = all.get(i);
            out.line(Wire.line("contact", ct.get("id"), "name", ct.get("name"), "workEmail", ct.get("workEmail"),
                "workPhone", ct.get("workPhone")));
        }
        out = lines(out);
        return out.header("MoreAvailable", String.valueOf(to < all.size()))
            .header("NewSyncLevel", String.valueOf(s.account == null ? 0 : s.account.contactsLevel))
            .header("ContactCount", String.valueOf(all.size()));
    }

    // ---- running meetings ----

    private Live startLive(Ctx c, Meeting m) {
        Live l = new Live();
        l.id = st.nextId(8);
        l.meeting = m;
        st.lives.put(l.id, l);
        if (m.mode != null) st.set(c, "MeetingNtf", "Web:" + l.id, "Meeting", Node.s("mode", m.mode));
        audioProperties(c, l);
        return l;
    }

    private void audioProperties(Ctx c, Live l) {
        st.set(c, "AudioNotify", "Call:" + l.meeting.roomId, "AudioProperties", Node.s("entry_chimes", l.entryChimes ? "1" : "0"),
            Node.s("exit_chimes", l.exitChimes ? "1" : "0"), Node.s("locked", l.locked ? "1" : "0"));
    }

    private boolean moderator(Live l, Session s) {
        Attendee a = st.attendeeOf(l, s);
        return owns(s, l.meeting) || (a != null && "Moderator".equalsIgnoreCase(a.role));
    }

    private Attendee waiter(Live l, Session s) {
        for (Attendee a : l.waiting.values()) if (a.session == s) return a;
        return null;
    }

    private Reply join(Ctx c, Session s, Request r) {
        Meeting m = st.meetings.get(r.h("conference-id"));
        if (m == null) return err(404, "Not Found");
        if (s.account == null && !m.id.equals(s.guestMeeting)) return err(403, "Forbidden");
        Live l = st.liveOf(m.id);
        if (l == null) l = startLive(c, m);
        Attendee a = st.attendeeOf(l, s);
        if (a == null) a = waiter(l, s);
        if (a == null) {
            a = new Attendee();
            String name = r.h("attendee-name") != null && !r.h("attendee-name").isEmpty() ? r.h("attendee-name") : s.displayName();
            String unique = name;
            for (int n = 2; l.attendees.containsKey(low(unique)) || l.waiting.containsKey(low(unique)); n++) unique = name + " (" + n + ")";
            a.name = unique;
            a.email = r.h("attendee-email") != null ? r.h("attendee-email") : s.account != null ? s.account.email : null;
            a.session = s;
            a.role = owns(s, m) ? "Moderator" : "Attendee";
            if (l.locked && !owns(s, m)) {
                a.status = "Waiting";
                l.waiting.put(low(a.name), a);
                st.set(c, "Moderators", "Web:" + l.id, "WaitingAttendees", Node.s(a.name, a.email != null ? a.email : a.name));
            } else {
                admit(c, l, a);
            }
        }
        return ok().header("Attendee-Name", a.name).header("Attendance-Status", a.status).header("Instance", l.id);
    }

    /** Seats an attendee: web list, audio bridge, its session's data and the JoinAction that lets the client in. */
    private void admit(Ctx c, Live l, Attendee a) {
        a.status = "Attending";
        l.attendees.put(low(a.name), a);
        Call call = new Call();
        call.id = st.nextId(6);
        call.phone = a.email != null ? a.email : a.name;
        call.fullName = a.name;
        call.role = "Moderator".equalsIgnoreCase(a.role) ? "Moderator" : "Participant";
        call.state = "Connected";
        call.muted = "QA".equals(l.audioMode) && !"Moderator".equals(call.role);
        a.callId = call.id;
        l.calls.put(call.id, call);
        st.set(c, "AudioNotify", "Call:" + l.meeting.roomId, "CallAttendees", callNode(call));
        st.set(c, "MeetingNtf", "Web:" + l.id, "WebAttendees", webNode(a));
        st.setSession(c, a.session, "SessionData", Node.s("activeMeetingId", l.meeting.id), Node.s("role", a.role),
            Node.s("flagRaised", "0"));
        st.setSession(c, a.session, "Messages", joinAction("ACCEPTED", l));
    }

    private static Node joinAction(String status, Live l) {
        return Node.struct("JoinAction", Node.s("status", status), Node.s("meetingId", l.meeting.id), Node.s("instanceId", l.id));
    }

    private static Node webNode(Attendee a) {
        return Node.struct(a.name, Node.s("status", a.status), Node.s("role", a.role), Node.s("flagRaised", a.flag ? "1" : "0"),
            Node.s("mobile", "1"));
    }

    private static Node callNode(Call call) {
        return Node.struct(call.id, Node.s("phoneNumber", call.phone), Node.s("fullName", call.fullName), Node.s("role", call.role),
            Node.s("callState", call.state), Node.s("isMuted", call.muted ? "1" : "0"), Node.s("isActiveTalker", "0"));
    }

    /** Leaves a running meeting, seated or still waiting. */
    private void leave(Ctx c, Live l, Attendee a) {
        if (l.waiting.remove(low(a.name)) != null) {
            st.set(c, "Moderators", "Web:" + l.id, "WaitingAttendees", Node.del(a.name));
            if (l.attendees.isEmpty() && l.waiting.isEmpty()) closeLive(c, l, false, true);
        } else {
            removeAttendee(c, l, a, null);
        }
    }

    /** Takes a seated attendee out (leave, kick, logout); kickStatus is KICKEDOUT for a kick, else null. */
    private void removeAttendee(Ctx c, Live l, Attendee a, String kickStatus) {
        l.attendees.remove(low(a.name));
        st.set(c, "MeetingNtf", "Web:" + l.id, "WebAttendees", Node.del(a.name));
        if (a.callId != null && l.calls.remove(a.callId) != null)
            st.set(c, "AudioNotify", "Call:" + l.meeting.roomId, "CallAttendees", Node.del(a.callId));
        l.videoParts.values().removeIf(cookie -> cookie.equals(a.session.cookie));
        st.setSession(c, a.session, "SessionData", Node.del("activeMeetingId"));
        st.setSession(c, a.session, "Messages", kickStatus == null ? Node.del("JoinAction") : joinAction(kickStatus, l));
        if (l.attendees.isEmpty() && l.waiting.isEmpty()) closeLive(c, l, false, true);
    }

    /** Ends a running meeting; ended sends EndEvent (an explicit end), endAudio also clears the audio bridge. */
    private void closeLive(Ctx c, Live l, boolean ended, boolean endAudio) {
        st.lives.remove(l.id);
        if (ended) st.set(c, "MeetingNtf", "Web:" + l.id, "EndEvent", Node.s("endTime", Instant.now().toString()));
        for (Attendee a : new ArrayList<>(l.attendees.values())) {
            st.set(c, "MeetingNtf", "Web:" + l.id, "WebAttendees", Node.del(a.name));
            st.setSession(c, a.session, "SessionData", Node.del("activeMeetingId"));
            st.setSession(c, a.session, "Messages", Node.del("JoinAction"));
        }
        for (Attendee a : l.waiting.values()) st.setSession(c, a.session, "Messages", joinAction("REJECTED", l));
        l.attendees.clear();
        l.waiting.clear();
        if (endAudio)
            for (String id : new ArrayList<>(l.calls.keySet()))
                st.set(c, "AudioNotify", "Call:" + l.meeting.roomId, "CallAttendees", Node.del(l.calls.remove(id).id));
        for (Recording rec : st.recordings.values())
            if (rec.meetingId.equals(l.meeting.id) && "STARTED".equals(rec.status)) {
                rec.status = "STOPPED";
                rec.stopped = System.currentTimeMillis();
            }
    }

    private Reply attendeeCommand(Ctx c, Session s, Request r) {
        Live l = st.lives.get(r.h("instance"));
        if (l == null) return err(404, "Not Found");
        Attendee self = st.attendeeOf(l, s);
        if (self == null) return err(403, "Forbidden");
        List<Line> ls = Wire.lines(r.body);
        Line body = ls.isEmpty() ? null : ls.get(0);
        Attendee target = body == null ? self : l.attendees.get(low(body.value));
        if (target == null) return err(404, "Not Found");
        boolean mod = moderator(l, s);
        switch (r.uri) {
            case "/fuze/attendee/kick":
                if (!mod) return err(403, "Forbidden");
                removeAttendee(c, l, target, "KICKEDOUT");
                return ok();
            case "/fuze/attendee/flag/raise":
            case "/fuze/attendee/flag/lower":
                if (target != self && !mod) return err(403, "Forbidden");
                target.flag = r.uri.endsWith("raise");
                st.set(c, "MeetingNtf", "Web:" + l.id, "WebAttendees", webNode(target));
                st.setSession(c, target.session, "SessionData", Node.s("flagRaised", target.flag ? "1" : "0"));
                return ok();
            default: // role/set
                if (!mod || body == null || body.a("role") == null) return err(mod ? 400 : 403, mod ? "Bad Request" : "Forbidden");
                target.role = body.a("role");
                st.set(c, "MeetingNtf", "Web:" + l.id, "WebAttendees", webNode(target));
                st.setSession(c, target.session, "SessionData", Node.s("role", target.role));
                Call call = target.callId == null ? null : l.calls.get(target.callId);
                if (call != null) {
                    call.role = "Moderator".equalsIgnoreCase(target.role) ? "Moderator" : "Participant";
                    st.set(c, "AudioNotify", "Call:" + l.meeting.roomId, "CallAttendees", callNode(call));
                }
                return ok();
        }
    }

    private Reply mute(Ctx c, Session s, Request r, boolean mute) {
        Live l = st.liveOfRoom(r.h("room-id"));
        if (l == null) return err(404, "Not Found");
        Attendee self = st.attendeeOf(l, s);
        if (self == null && !owns(s, l.meeting)) return err(403, "Forbidden");
        List<String> failed = new ArrayList<>();
        for (String id : (r.h("attendee-id") == null ? "" : r.h("attendee-id")).split(",")) {
            if (id.trim().isEmpty()) continue;
            Call call = l.calls.get(id.trim());
            if (call == null || !(moderator(l, s) || call.id.equals(self.callId))) {
                failed.add(id.trim());
                continue;
            }
            call.muted = mute;
            st.set(c, "AudioNotify", "Call:" + l.meeting.roomId, "CallAttendees", callNode(call));
        }
        return ok().header("Attendee-Id-Failure", failed.isEmpty() ? null : String.join(",", failed));
    }

    private Reply disconnect(Ctx c, Session s, Request r) {
        Live l = st.liveOfRoom(r.h("room-id"));
        if (l == null) return err(404, "Not Found");
        if (!moderator(l, s)) return err(403, "Forbidden");
        Reply failed = new Reply(203, "Non-Authoritative Information");
        for (String id : split(r.h("attendee-id"))) {
            Call call = l.calls.remove(id);
            if (call == null) failed.line(Wire.line("failedId", id));
            else hangUp(c, l, call);
        }
        for (String name : split(r.h("attendee-name"))) {
            Call call = l.calls.values().stream().filter(x -> x.fullName.equalsIgnoreCase(name)).findFirst().orElse(null);
            if (call == null) failed.line(Wire.line("failedName", name));
            else hangUp(c, l, l.calls.remove(call.id));
        }
        return failed.body.length() == 0 ? ok() : failed;
    }

    private void hangUp(Ctx c, Live l, Call call) {
        for (Attendee a : l.attendees.values()) if (call.id.equals(a.callId)) a.callId = null;
        st.set(c, "AudioNotify", "Call:" + l.meeting.roomId, "CallAttendees", Node.del(call.id));
    }

    private static List<String> split(String csv) {
        List<String> out = new ArrayList<>();
        if (csv != null) for (String x : csv.split(",")) if (!x.trim().isEmpty()) out.add(x.trim());
        return out;
    }

    private Reply audioCommand(Ctx c, Session s, Request r) {
        Live l = st.liveOfRoom(r.h("room-id"));
        if (l == null) return err(404, "Not Found");
        if (!moderator(l, s)) return err(403, "Forbidden");
        switch (r.uri) {
            case "/fuze/conference/lock": l.locked = yes(r.h("lock")); break;
            case "/fuze/entry/chimes/set": l.entryChimes = yes(r.h("enable")); break;
            case "/fuze/exit/chimes/set": l.exitChimes = yes(r.h("enable")); break;
            default: {
                String mode = r.h("mode");
                if (!"QA".equals(mode) && !"CONFERENCE".equals(mode)) return err(400, "Bad Request");
                l.audioMode = mode;
                for (Call call : l.calls.values()) {
                    if ("Moderator".equals(call.role) || call.muted == "QA".equals(mode)) continue;
                    call.muted = "QA".equals(mode);
                    st.set(c, "AudioNotify", "Call:" + l.meeting.roomId, "CallAttendees", callNode(call));
                }
                return ok();
            }
        }
        audioProperties(c, l);
        return ok();
    }

    private Reply chat(Ctx c, Session s, Request r) {
        Live l = st.lives.get(r.h("instance"));
        if (l == null) return err(404, "Not Found");
        Attendee from = st.attendeeOf(l, s);
        if (from == null) return err(403, "Forbidden");
        List<Line> ls = Wire.lines(r.body);
        if (ls.isEmpty() || !"msg".equals(ls.get(0).name)) return err(400, "Bad Request");
        String to = ls.get(0).a("to"), text = ls.get(0).value;
        boolean everyone = to == null || to.isEmpty() || "To Everyone".equalsIgnoreCase(to);
        List<Attendee> rcpts = new ArrayList<>();
        for (Attendee a : l.attendees.values())
            if (a != from && (everyone || a.name.equalsIgnoreCase(to))) rcpts.add(a);
        if (!everyone && rcpts.isEmpty()) return err(404, "Not Found");
        for (Attendee a : rcpts)
            st.setSession(c, a.session, "Messages", Node.struct("ChatMessage", Node.s("sender", from.name), Node.s("message", text)));
        l.chat.add(from.name + ">" + (everyone ? "*" : to) + ":" + text);
        return ok();
    }

    // ---- media, markups, recordings, video ----

    String mediaUrl(Media md) {
        return st.webBase + "/media/" + md.id + "/" + md.fileName;
    }

    private Reply meetingMedia(Session s, Request r) {
        Meeting m = st.meetings.get(r.h("conference-id"));
        Media md = st.media.get(r.h("media-id"));
        if (m == null || md == null) return err(404, "Not Found");
        Live l = st.liveOf(m.id);
        if (!owns(s, m) && (l == null || st.attendeeOf(l, s) == null)) return err(403, "Forbidden");
        if (r.uri.endsWith("/media/add")) {
            if (!owns(s, m)) return err(403, "Forbidden");
            if (!m.media.contains(md.id)) m.media.add(md.id);
            md.meetings.add(m.id);
            return ok();
        }
        if (!m.media.contains(md.id)) return err(404, "Not Found");
        Map<String, Markup> marks = m.markups.computeIfAbsent(md.id, k -> new java.util.LinkedHashMap<>());
        List<Line> ls = Wire.lines(r.body);
        Line mark = ls.stream().filter(x -> "markup".equalsIgnoreCase(x.name)).findFirst().orElse(null);
        Line data = ls.stream().filter(x -> "data".equalsIgnoreCase(x.name)).findFirst().orElse(null);
        switch (r.uri) {
            case "/fuze/meeting/media/delete":
                if (!owns(s, m)) return err(403, "Forbidden");
                m.media.remove(md.id);
                m.markups.remove(md.id);
                md.meetings.remove(m.id);
                return ok();
            case "/fuze/meeting/media/formats/get": {
                String ext = md.fileName.contains(".") ? md.fileName.substring(md.fileName.lastIndexOf('.') + 1) : "";
                return list().line(Wire.line("format", mediaUrl(md), "file", ext, "size", String.valueOf(md.size)));
            }
            case "/fuze/meeting/media/optional/details/get": {
                Reply out = list().line(Wire.line("url", mediaUrl(md)));
                if (yes(r.h("markups")))
                    for (Markup k : marks.values()) {
                        String[] kv = new String[k.attrs.size() * 2];
                        int i = 0;
                        for (Map.Entry<String, String> e : k.attrs.entrySet()) {
                            kv[i++] = e.getKey();
                            kv[i++] = e.getValue();
                        }
                        out.line(Wire.line("markup", k.id, kv)).line(Wire.line("data", k.data));
                    }
                return out;
            }
            case "/fuze/meeting/media/markup/add":
            case "/fuze/meeting/media/markup/edit": {
                if (mark == null) return err(400, "Bad Request");
                boolean add = r.uri.endsWith("add");
                Markup k = add ? new Markup() : marks.get(mark.value);
                if (k == null) return err(404, "Not Found");
                if (add) {
                    k.id = st.nextId(9);
                    marks.put(k.id, k);
                }
                k.attrs.clear();
                k.attrs.putAll(mark.attrs);
                k.attrs.put("user", k.attrs.remove("user"));   // keep a plain number last on the line
                k.data = data == null ? "" : data.value;
                return add ? ok().header("markup-id", k.id) : ok();
            }
            default: // markup/delete
                return marks.remove(r.h("markup-id")) == null ? err(404, "Not Found") : ok();
        }
    }

    private Reply recording(Ctx c, Session s, Request r) {
        if (r.uri.endsWith("/list")) {
            Reply out = list();
            for (Recording rec : st.recordings.values()) {
                if (s.account == null || !rec.owner.equals(s.account.email)) continue;
                long end = rec.stopped > 0 ? rec.stopped : System.currentTimeMillis();
                out.line(Wire.line("RecordingInfo", rec.id, "duration", String.valueOf((end - rec.started) / 1000f),
                    "containerVersion", "1", "startTime", rec.startTime, "replayURL", st.webBase + "/recording/" + rec.id,
                    "viewable", String.valueOf(rec.stopped > 0), "description", rec.description, "timezone", "UTC",
                    "name", rec.subject));
            }
            return lines(out);
        }
        if (r.uri.endsWith("/start")) {
            Meeting m = st.meetings.get(r.h("conference-id"));
            if (m == null) return err(404, "Not Found");
            Live l = st.liveOf(m.id);
            if (!owns(s, m) && (l == null || !moderator(l, s))) return err(403, "Forbidden");
            for (Recording rec : st.recordings.values())
                if (rec.meetingId.equals(m.id) && "STARTED".equals(rec.status)) return err(403, "Forbidden");
            Recording rec = new Recording();
            rec.id = st.nextId(7);
            rec.meetingId = m.id;
            rec.owner = m.owner;
            rec.subject = m.subject;
            rec.status = "STARTED";
            rec.started = System.currentTimeMillis();
            rec.startTime = Instant.ofEpochMilli(rec.started).toString();
            for (Line line : Wire.lines(r.body)) {
                if ("recordAudio".equals(line.name)) rec.audio = yes(line.value);
                if ("description".equals(line.name)) rec.description = line.value;
            }
            st.recordings.put(rec.id, rec);
            if (l != null) st.set(c, "MeetingNtf", "Web:" + l.id, "RecordingState", Node.s("id", rec.id), Node.s("status", "STARTED"));
            return ok().header("recording-id", rec.id);
        }
        Recording rec = st.recordings.get(r.h("recording-id"));
        if (rec == null) return err(404, "Not Found");
        Live l = st.liveOf(rec.meetingId);
        if (!(s.account != null && rec.owner.equals(s.account.email)) && (l == null || !moderator(l, s))) return err(403, "Forbidden");
        if (r.uri.endsWith("/stop")) {
            if (!"STARTED".equals(rec.status)) return err(404, "Not Found");
            rec.status = "STOPPED";
            rec.stopped = System.currentTimeMillis();
            if (l != null) st.set(c, "MeetingNtf", "Web:" + l.id, "RecordingState", Node.s("id", rec.id), Node.s("status", "STOPPED"));
            return ok();
        }
        st.recordings.remove(rec.id);   // recording/delete
        return ok();
    }

    private Reply video(Ctx c, Session s, Request r) {
        Live l = null;
        if (r.uri.endsWith("/conference/start")) {
            l = st.lives.get(r.h("instance"));
        } else {
            for (Live x : st.lives.values()) if (x.videoId != null && x.videoId.equals(r.h("video-conf-id"))) l = x;
        }
        if (l == null) return err(404, "Not Found");
        Attendee a = st.attendeeOf(l, s);
        if (a == null) return err(403, "Forbidden");
        Account host = st.account(l.meeting.owner);
        int limit = 0;
        try {
            limit = Integer.parseInt(host.settings.getOrDefault("video_attendee_limit", "0"));
        } catch (NumberFormatException ignored) {
        }
        String vc = "/fuze/video/conference/";
        if (r.uri.equals(vc + "start") || r.uri.equals(vc + "join")) {
            // The video licence: the host's account must carry video seats and the client a licence token.
            String token = r.h("license-token");
            if (limit <= 0 || token == null || token.isEmpty()) return err(403, "Forbidden");
            if (l.videoId == null) l.videoId = st.nextId(4);
            String part = null;
            for (Map.Entry<String, String> e : l.videoParts.entrySet()) if (e.getValue().equals(s.cookie)) part = e.getKey();
            if (part == null) {
                if (l.videoParts.size() >= limit) return err(403, "Forbidden");
                part = st.nextId(3);
                l.videoParts.put(part, s.cookie);
            }
            videoState(c, l, limit);
            return ok().header("host", st.videoHost).header("port", String.valueOf(st.videoPort)).header("ssl-host", st.videoHost)
                .header("ssl-port", String.valueOf(st.videoSslPort)).header("Video-Conf-Id", l.videoId).header("Participant-Id", part);
        }
        if (r.uri.equals(vc + "leave")) {
            l.videoParts.values().removeIf(x -> x.equals(s.cookie));
            videoState(c, l, limit);
            return ok();
        }
        if (r.uri.equals(vc + "stop")) {
            if (!moderator(l, s)) return err(403, "Forbidden");
            l.videoId = null;
            l.videoParts.clear();
            l.streaming = false;
            st.set(c, "MeetingNtf", "Web:" + l.id, "VideoConference", Node.del("id"), Node.del("slotsAvailable"));
            return ok();
        }
        l.streaming = r.uri.endsWith("start");   // streaming/start, streaming/stop
        return ok();
    }

    private void videoState(Ctx c, Live l, int limit) {
        st.set(c, "MeetingNtf", "Web:" + l.id, "VideoConference", Node.s("id", l.videoId),
            Node.s("slotsAvailable", String.valueOf(limit - l.videoParts.size())));
    }

    // ---- shared objects ----

    private Reply sobject(Ctx c, MeetingServerStub.Link link, Session s, Request r) {
        String scope = r.h("scope"), instance = r.h("instance"), id = r.h("object-id");
        if (scope == null || id == null) return err(400, "Bad Request");
        if (instance == null) instance = "";
        if (r.uri.equals("/sobject/get")) {
            st.subscribe(c, link, s, scope, instance, id);
            return ok();
        }
        State.SObject o = st.so(scope, State.canonical(scope, instance, s), id);
        if (r.uri.equals("/sobject/set")) {
            st.change(c, o, State.decode(Wire.lines(r.body)), r.h("so-request-id"), null);
            return ok();
        }
        List<Node> params = new ArrayList<>();
        for (Line l : Wire.lines(r.body)) {
            if (!"param".equals(l.name)) continue;
            Node p = Node.s("param", l.value);
            if ("i".equals(l.a("type"))) p.type = 0;
            params.add(p);
        }
        // An attendee record sent on the meeting's webattendees object carries its raised hand.
        Live live = "onWebAttendeeChange".equals(r.h("method")) && params.size() > 0 && instance.startsWith("Web:")
            ? st.liveOf(instance.substring(4)) : null;
        Matcher m = live == null ? null
            : Pattern.compile("<attendeeName>(.*?)</attendeeName><flagRaised>(\\w+)</flagRaised>").matcher(params.get(0).value);
        String who = m != null && m.find() ? low(m.group(1).replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&apos;", "'").replace("&amp;", "&")) : null;
        if (who != null && live.attendees.get(who) != null)
            live.attendees.get(who).flag = Boolean.parseBoolean(m.group(2));
        st.send(c, o, r.h("method"), r.h("so-request-id"), params);
        return ok();
    }
}
