// Stand-in for the meeting server (a test/run stand-in, not the product's server): the in-memory
// state shared by all connections (accounts, sessions, meetings, media, recordings, live meetings)
// and the shared objects with their subscribers.
package com.mirovel.stub.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

final class State {
    final Map<String, Account> accounts = new LinkedHashMap<>();     // by lower-case e-mail
    final Map<String, Session> sessions = new LinkedHashMap<>();     // by cookie
    final Map<String, Meeting> meetings = new LinkedHashMap<>();     // by id
    final Map<String, Media> media = new LinkedHashMap<>();          // by id
    final Map<String, Recording> recordings = new LinkedHashMap<>(); // by id
    final Map<String, Live> lives = new LinkedHashMap<>();           // running meetings, by instance id
    final Map<String, SObject> objects = new LinkedHashMap<>();
    final AtomicInteger ids = new AtomicInteger(1000);
    String webBase = "http://127.0.0.1:8080";
    String currentVersion;                                           // crv for checkversion, if set
    String videoHost = "127.0.0.1";
    int videoPort = 9000, videoSslPort = 9443;

    String nextId(int prefix) {
        return prefix + String.format("%05d", ids.incrementAndGet());
    }

    /** The meeting's link in the form of the app's invitation links, /<invitation>/<meeting>, with an open invitation of its own. */
    String link(Meeting m) {
        m.link = nextId(2);
        return webBase + "/" + m.link + "/" + m.id;
    }

    static final class Account {
        String email, password, first, last, roomId, pin, subscription = "free", engine = "FUZE";   // engine: the audio bridge
        boolean expired;
        final Map<String, String> policies = new LinkedHashMap<>();
        final Map<String, String> settings = new LinkedHashMap<>();  // fuze/account/get lines
        final List<String> packages = new ArrayList<>();
        final List<Map<String, String>> contacts = new ArrayList<>();
        int contactsLevel;

        String name() {
            return (first + " " + last).trim();
        }
    }

    static final class Session {
        String cookie, userId, authType, guestMeeting;
        Account account;
        MeetingServerStub.Link link;
        final Map<String, String> presence = new LinkedHashMap<>();

        String displayName() {
            return account != null ? account.name() : userId;
        }
    }

    static final class Meeting {
        String id, owner, roomId, start, end, subject, timezone, url, link, invitation, mode, callerId;
        boolean tollFree;
        final List<Invitation> invitations = new ArrayList<>();
        final List<String> media = new ArrayList<>();                 // media ids in tab order
        final Map<String, Map<String, Markup>> markups = new LinkedHashMap<>();
    }

    static final class Invitation {
        String id, address, name, type, status;
    }

    static final class Media {
        String id, owner, fileName, type, uploadTime;
        int pages;
        long size;
        final Set<String> meetings = new LinkedHashSet<>();
    }

    static final class Markup {
        String id, data;
        final Map<String, String> attrs = new LinkedHashMap<>();
    }

    static final class Recording {
        String id, meetingId, owner, subject, description, startTime, status;
        boolean audio;
        long started, stopped;
    }

    /** A running meeting (instance): attendees, waiting room, audio bridge, video, chat. */
    static final class Live {
        String id, videoId, shareId;
        String shareHost;                                               // the shared screen's VNC server
        int sharePort;
        final Set<String> shareParts = new LinkedHashSet<>();           // part-ids screenshare/join gave out
        Meeting meeting;
        boolean locked, entryChimes = true, exitChimes = true, streaming;
        String audioMode = "CONFERENCE";
        final Map<String, Attendee> attendees = new LinkedHashMap<>();  // by lower-case name
        final Map<String, Attendee> waiting = new LinkedHashMap<>();
        final Map<String, Call> calls = new LinkedHashMap<>();          // audio bridge, by call id
        final Map<String, String> videoParts = new LinkedHashMap<>();   // participant id -> cookie
        final List<String> chat = new ArrayList<>();
    }

    static final class Attendee {
        String name, email, role, status, callId;
        String remoteControl;                                           // remotecontrol/confirm answer
        Session session;
        boolean flag;
    }

    static final class Call {
        String id, phone, fullName, role, state;
        boolean muted;
    }

    // ---- shared objects ----

    /** One attribute: type 0 int, 1 string, 2 struct; del marks a deletion in a change list. */
    static final class Node {
        String name, value;
        int type;
        boolean del;
        final Map<String, Node> kids = new LinkedHashMap<>();

        static Node s(String name, String value) {
            Node n = new Node();
            n.name = name;
            n.type = 1;
            n.value = value;
            return n;
        }

        static Node i(String name, int value) {
            Node n = s(name, String.valueOf(value));
            n.type = 0;
            return n;
        }

        static Node struct(String name, Node... kids) {
            Node n = new Node();
            n.name = name;
            n.type = 2;
            for (Node k : kids) if (k != null) n.kids.put(k.name, k);
            return n;
        }

        static Node del(String name) {
            Node n = new Node();
            n.name = name;
            n.del = true;
            return n;
        }

        Node copy() {
            Node n = new Node();
            n.name = name;
            n.value = value;
            n.type = type;
            n.del = del;
            for (Node k : kids.values()) n.kids.put(k.name, k.copy());
            return n;
        }
    }

    static final class Sub {
        final MeetingServerStub.Link link;
        final String instance;   // as the subscriber named it; echoed in its pushes

        Sub(MeetingServerStub.Link link, String instance) {
            this.link = link;
            this.instance = instance;
        }
    }

    static final class SObject {
        String scope, instance, id, stamp;
        int version;
        final Map<String, Node> attrs = new LinkedHashMap<>();
        final List<Sub> subs = new ArrayList<>();
    }

    /** Pushes and replies collected while the state lock is held, written after it. */
    static final class Ctx {
        final List<Object[]> pushes = new ArrayList<>();

        void push(MeetingServerStub.Link to, Wire.Reply r) {
            if (to != null) pushes.add(new Object[] {to, r.toBytes()});
        }
    }

    /** Session objects belong to one session whatever instance name the client gives them. */
    static String canonical(String scope, String instance, Session s) {
        return "Session".equals(scope) && s != null ? "Session:" + s.cookie : instance;
    }

    SObject so(String scope, String instance, String id) {
        String key = scope + '\u0000' + instance + '\u0000' + id;
        SObject o = objects.get(key);
        if (o == null) {
            o = new SObject();
            o.scope = scope;
            o.instance = instance;
            o.id = id;
            objects.put(key, o);
        }
        return o;
    }

    void subscribe(Ctx c, MeetingServerStub.Link link, Session s, String scope, String instance, String id) {
        SObject o = so(scope, canonical(scope, instance, s), id);
        o.subs.removeIf(x -> x.link == link);
        Sub sub = new Sub(link, instance);
        o.subs.add(sub);
        c.push(link, onset(o, sub, new ArrayList<>(o.attrs.values()), true));
    }

    /** Applies a change list and pushes it as an onset delta to every subscriber but skip. */
    void change(Ctx c, SObject o, List<Node> changes, String stamp, MeetingServerStub.Link skip) {
        apply(o.attrs, changes);
        o.version++;
        o.stamp = stamp != null ? stamp : "srv-" + ids.incrementAndGet();
        for (Sub sub : o.subs)
            if (sub.link != skip) c.push(sub.link, onset(o, sub, changes, false));
    }

    /** A server-made change to an object. */
    void set(Ctx c, String scope, String instance, String id, Node... changes) {
        List<Node> list = new ArrayList<>();
        for (Node n : changes) if (n != null) list.add(n);
        change(c, so(scope, instance, id), list, null, null);
    }

    void setSession(Ctx c, Session s, String id, Node... changes) {
        set(c, "Session", canonical("Session", null, s), id, changes);
    }

    /** Relays an onsend call to every subscriber, the caller included (its own chat lines come back this way). */
    void send(Ctx c, SObject o, String method, String stamp, List<Node> params) {
        for (Sub sub : o.subs) {
            Wire.Reply r = new Wire.Reply(params.isEmpty() ? 204 : 200, params.isEmpty() ? "No Content" : "OK");
            r.header("service-type", "/sobject/onsend").header("scope", o.scope).header("instance", sub.instance)
                .header("object-id", o.id).header("method", method).header("so-request-id", stamp)
                .header("object-ver", String.valueOf(o.version));
            for (Node p : params)
                r.line(p.type == 0 ? Wire.line("param", p.value, "type", "i") : "param;type=s:\"" + Wire.escape(p.value) + "\"");
            c.push(sub.link, r);
        }
    }

    private static Wire.Reply onset(SObject o, Sub sub, List<Node> changes, boolean full) {
        StringBuilder body = new StringBuilder();
        encode(body, changes);
        Wire.Reply r = new Wire.Reply(body.length() == 0 ? 204 : 200, body.length() == 0 ? "No Content" : "OK");
        r.header("service-type", "/sobject/onset").header("scope", o.scope).header("instance", sub.instance)
            .header("object-id", o.id).header("so-request-id", o.stamp).header("object-ver", String.valueOf(o.version))
            .header("so-update-type", full ? "full" : null);
        r.body.append(body);
        return r;
    }

    static void encode(StringBuilder b, Iterable<Node> nodes) {
        for (Node n : nodes) {
            if (n.del) {
                b.append("del:").append(Wire.val(n.name)).append("\r\n");
            } else if (n.type == 2) {
                b.append("struct:").append(Wire.val(n.name)).append("\r\n");
                encode(b, n.kids.values());
                b.append("end:\r\n");
            } else {
                b.append(Wire.line("attr", n.value, "name", n.name, "type", n.type == 0 ? "i" : "s")).append("\r\n");
            }
        }
    }

    /** Merges changes: deletions remove, structs merge their children, values replace. */
    static void apply(Map<String, Node> attrs, List<Node> changes) {
        for (Node n : changes) {
            Node old = attrs.get(n.name);
            if (n.del) attrs.remove(n.name);
            else if (n.type == 2 && old != null && old.type == 2) apply(old.kids, new ArrayList<>(n.kids.values()));
            else attrs.put(n.name, n.copy());
        }
    }

    /** Reads attr/struct/del lines (a sobject set body) into a change list. */
    static List<Node> decode(List<Wire.Line> lines) {
        List<Node> top = new ArrayList<>();
        List<List<Node>> stack = new ArrayList<>();
        List<Node> cur = top;
        List<Node> structs = new ArrayList<>();
        for (Wire.Line l : lines) {
            switch (l.name) {
                case "struct": {
                    Node s = Node.struct(l.value);
                    cur.add(s);
                    stack.add(cur);
                    structs.add(s);
                    cur = new ArrayList<>();
                    break;
                }
                case "end":
                    if (!stack.isEmpty()) {
                        Node s = structs.remove(structs.size() - 1);
                        for (Node k : cur) s.kids.put(k.name, k);
                        cur = stack.remove(stack.size() - 1);
                    }
                    break;
                case "attr": {
                    Node n = Node.s(l.a("name"), l.value);
                    if ("i".equals(l.a("type"))) n.type = 0;
                    if (n.name != null) cur.add(n);
                    break;
                }
                case "del":
                    cur.add(Node.del(l.value));
                    break;
                default:
            }
        }
        return top;
    }

    /** Drops every subscription of a closed connection. */
    void dropLink(MeetingServerStub.Link link) {
        for (SObject o : objects.values()) o.subs.removeIf(x -> x.link == link);
        for (Session s : sessions.values()) if (s.link == link) s.link = null;
    }

    Account account(String email) {
        return email == null ? null : accounts.get(email.toLowerCase());
    }

    Live liveOf(String meetingId) {
        for (Live l : lives.values()) if (l.meeting.id.equals(meetingId)) return l;
        return null;
    }

    Live liveOfRoom(String roomId) {
        for (Live l : lives.values()) if (l.meeting.roomId != null && l.meeting.roomId.equals(roomId)) return l;
        return null;
    }

    Attendee attendeeOf(Live l, Session s) {
        for (Attendee a : l.attendees.values()) if (a.session == s) return a;
        return null;
    }
}
