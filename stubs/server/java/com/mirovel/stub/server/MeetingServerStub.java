// Stand-in for the meeting server (a test/run stand-in, not the product's server). It listens with
// TLS on 127.0.0.1, speaks the client's text protocol (see Wire) and keeps real state in memory
// (see State, Commands). Key material is made at run time with the JDK's keytool.
//
//   java -cp <classes> com.mirovel.stub.server.MeetingServerStub [port] [keystore.p12] [accounts.txt] [webBase]
//
// The client JVM trusts it with -Djavax.net.ssl.trustStore=<keystore.p12>.
package com.mirovel.stub.server;

import com.mirovel.stub.server.State.Account;
import com.mirovel.stub.server.State.Attendee;
import com.mirovel.stub.server.State.Ctx;
import com.mirovel.stub.server.State.Live;
import com.mirovel.stub.server.State.Media;
import com.mirovel.stub.server.State.Meeting;
import com.mirovel.stub.server.State.Node;
import com.mirovel.stub.server.State.Session;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.security.KeyStore;
import java.time.Instant;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class MeetingServerStub {
    public static final String KEYSTORE_PASSWORD = "changeit";

    private final State st = new State();
    private final Commands commands = new Commands(st);
    private final List<Link> links = new CopyOnWriteArrayList<>();
    private final int port;
    private final File keystore;
    private final boolean verbose = Boolean.getBoolean("stubserver.verbose");
    private ServerSocket server;
    private ShareHub hub;

    public MeetingServerStub(int port, String keystorePath) {
        this.port = port;
        this.keystore = new File(keystorePath);
    }

    /** Opens the TLS listener and returns the bound port (port 0 picks a free one). */
    public synchronized int start() throws IOException {
        try {
            ensureKeystore(keystore);
            KeyStore ks = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(keystore)) {
                ks.load(in, KEYSTORE_PASSWORD.toCharArray());
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(ks, KEYSTORE_PASSWORD.toCharArray());
            SSLContext ctx = SSLContext.getInstance("TLS");
            ctx.init(kmf.getKeyManagers(), null, null);
            server = ctx.getServerSocketFactory().createServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new IOException(e);
        }
        Thread t = new Thread(this::acceptLoop, "stub-server-accept");
        t.setDaemon(true);
        t.start();
        return server.getLocalPort();
    }

    /** The bound port, once started. */
    public synchronized int getPort() {
        return server.getLocalPort();
    }

    public synchronized void stop() {
        try {
            if (server != null) server.close();
        } catch (IOException ignored) {
        }
        if (hub != null) hub.close();
        for (Link l : links) l.close();
    }

    /** Closes the live client sockets (a dropped network); sessions and meetings stay. */
    public void dropConnections() {
        for (Link l : links) l.close();
    }

    /** Forgets the login sessions (as a server restart does): their cookies become invalid. */
    public void forgetSessions() {
        synchronized (st) {
            st.sessions.clear();
        }
    }

    /** Makes the key pair with keytool; certificates are left unencrypted so a trust store needs no password. */
    static void ensureKeystore(File file) throws IOException, InterruptedException {
        if (file.exists()) return;
        File dir = file.getAbsoluteFile().getParentFile();
        if (dir != null) Files.createDirectories(dir.toPath());
        String keytool = System.getProperty("java.home") + File.separator + "bin" + File.separator + "keytool";
        Process p = new ProcessBuilder(keytool, "-J-Dkeystore.pkcs12.certProtectionAlgorithm=NONE",
            "-J-Dkeystore.pkcs12.macAlgorithm=NONE", "-genkeypair", "-keyalg", "RSA", "-keysize", "2048",
            "-alias", "server", "-dname", "CN=localhost", "-ext", "SAN=dns:localhost,ip:127.0.0.1", "-validity", "3650",
            "-storetype", "PKCS12", "-keystore", file.getAbsolutePath(), "-storepass", KEYSTORE_PASSWORD,
            "-keypass", KEYSTORE_PASSWORD).redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes());
        if (p.waitFor() != 0 || !file.exists()) throw new IOException("keytool failed: " + out);
    }

    private void acceptLoop() {
        while (!server.isClosed()) {
            try {
                Socket s = server.accept();
                Link l = new Link(s);
                links.add(l);
                Thread t = new Thread(l, "stub-server-link");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                if (!server.isClosed()) e.printStackTrace();
            }
        }
    }

    /** One client connection: reads requests, writes replies and the pushes each one caused. */
    final class Link implements Runnable {
        final Socket socket;
        final Map<String, String> challenges = new HashMap<>();   // MD5 login: user -> challenge
        private OutputStream out;

        Link(Socket socket) {
            this.socket = socket;
        }

        @Override
        public void run() {
            try {
                out = socket.getOutputStream();
                InputStream in = new BufferedInputStream(socket.getInputStream());
                Wire.Request r;
                while ((r = Wire.read(in, () -> send(new byte[] {(byte) Wire.PONG}))) != null) {
                    Ctx c = new Ctx();
                    Wire.Reply reply;
                    synchronized (st) {
                        try {
                            reply = commands.handle(c, this, r);
                        } catch (RuntimeException e) {
                            e.printStackTrace();
                            reply = new Wire.Reply(400, "Bad Request");
                        }
                    }
                    reply.header("packet-id", r.h("packet-id")).header("service-type", r.uri);
                    if (verbose) System.err.println("stub-server: " + r.method + " " + r.uri + " -> " + reply.code);
                    send(reply.toBytes());
                    flush(c);
                }
            } catch (IOException e) {
                if (verbose) System.err.println("stub-server: link closed: " + e);
            } finally {
                close();
                links.remove(this);
                synchronized (st) {
                    st.dropLink(this);
                }
            }
        }

        synchronized void send(byte[] bytes) {
            try {
                if (out == null) out = socket.getOutputStream();
                out.write(bytes);
                out.flush();
            } catch (IOException e) {
                close();
            }
        }

        void close() {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }

    private static void flush(Ctx c) {
        for (Object[] p : c.pushes) ((Link) p[0]).send((byte[]) p[1]);
    }

    // ---- API for tests and the other stand-ins ----

    /** Adds an account (e-mail is the login name); false if the e-mail is taken. */
    public boolean addAccount(String email, String password, String first, String last) {
        synchronized (st) {
            if (st.account(email) != null) return false;
            Account a = new Account();
            a.email = email;
            a.password = password;
            a.first = first;
            a.last = last;
            a.roomId = st.nextId(7);
            a.pin = String.valueOf(1000 + Math.floorMod(a.roomId.hashCode(), 9000));
            a.policies.put("so-rmi", "yes");
            a.settings.put("fetch", "ALL");
            a.settings.put("phone_attendee_limit", "25");
            a.settings.put("web_attendee_limit", "25");
            a.settings.put("video_attendee_limit", "0");
            a.settings.put("storage_limit", "1000");
            a.settings.put("intl_fetch", "false");
            a.settings.put("displayTollFree", "true");
            st.accounts.put(email.toLowerCase(Locale.ROOT), a);
            return true;
        }
    }

    /** Lines "email,password,first,last[,expired]"; '#' starts a comment. */
    public void loadAccounts(String path) throws IOException {
        for (String line : Files.readAllLines(new File(path).toPath())) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) continue;
            String[] f = line.split(",", -1);
            if (f.length < 4) continue;
            addAccount(f[0].trim(), f[1], f[2].trim(), f[3].trim());
            if (f.length > 4 && "expired".equalsIgnoreCase(f[4].trim())) setAccountExpired(f[0].trim(), true);
        }
    }

    public void setAccountExpired(String email, boolean expired) {
        synchronized (st) {
            st.account(email).expired = expired;
        }
    }

    /**
     * Sets an account value: a fuze/account/get line (e.g. "video_attendee_limit"), "policy.NAME"
     * for storage/policies/get, "package" to add a package, or "subscription-state".
     */
    public void setAccountValue(String email, String key, String value) {
        synchronized (st) {
            Account a = st.account(email);
            if (key.startsWith("policy.")) a.policies.put(key.substring(7), value);
            else if (key.equals("package")) a.packages.add(value);
            else if (key.equals("subscription-state")) a.subscription = value;
            else a.settings.put(key, value);
        }
    }

    public void addContact(String ownerEmail, String name, String email, String phone) {
        synchronized (st) {
            Account a = st.account(ownerEmail);
            Map<String, String> ct = new LinkedHashMap<>();
            ct.put("id", st.nextId(1));
            ct.put("name", name);
            ct.put("workEmail", email);
            ct.put("workPhone", phone);
            a.contacts.add(ct);
            a.contactsLevel++;
        }
    }

    /**
     * Adds a file to an account's media library (what an upload does); returns the media id. Its
     * owner's sessions get the MediaUploads notice a second later, once the stand-in has "processed"
     * it, as a server reports an upload after converting it: the client takes the media id from the
     * upload's reply first and ignores a notice for an id it does not know yet.
     */
    public String addMedia(String ownerEmail, String fileName, String type, int pages, long size) {
        synchronized (st) {
            Media md = new Media();
            md.id = st.nextId(9);
            md.owner = st.account(ownerEmail).email;
            md.fileName = fileName;
            md.type = type;
            md.pages = pages;
            md.size = size;
            md.uploadTime = Instant.now().toString();
            st.media.put(md.id, md);
            CompletableFuture.delayedExecutor(1, TimeUnit.SECONDS).execute(() -> uploaded(md));
            return md.id;
        }
    }

    /** The MediaUploads notice of a processed upload to its owner's sessions: the media id with state SUCCESS. */
    private void uploaded(Media md) {
        Ctx c = new Ctx();
        synchronized (st) {
            for (Session s : st.sessions.values())
                if (s.account != null && s.account.email.equals(md.owner))
                    st.setSession(c, s, "MediaUploads", Node.struct(md.id, Node.s("state", "SUCCESS")));
        }
        flush(c);
    }

    /** Base URL of the web stand-in (upload address, media and recording links). */
    public void setWebBase(String url) {
        synchronized (st) {
            st.webBase = url;
        }
    }

    /** Current client version pushed back by authentication/checkversion (none by default). */
    public void setCurrentVersion(String version) {
        synchronized (st) {
            st.currentVersion = version;
        }
    }

    /**
     * Publishes a screen share (VNC at host:port) in a running meeting; returns its ss-id. The
     * notice gives the hub's address, which relays a joined viewer to the VNC server.
     */
    public String startScreenShare(String meetingId, String host, int vncPort, String name) throws IOException {
        Ctx c = new Ctx();
        String id;
        synchronized (this) {
            if (hub == null) hub = new ShareHub(st);
        }
        synchronized (st) {
            Live l = st.liveOf(meetingId);
            if (l == null) return null;
            id = st.nextId(4);
            l.shareId = id;
            l.shareHost = host;
            l.sharePort = vncPort;
            l.shareParts.clear();
            st.set(c, "MeetingNtf", "Web:" + l.id, "ScreenShare", Node.s("id", id), Node.s("name", name),
                Node.struct("hub", Node.struct("plain_addr", Node.s("hostname", "127.0.0.1"), Node.s("port", String.valueOf(hub.port())))));
        }
        flush(c);
        return id;
    }

    public void stopScreenShare(String meetingId) {
        Ctx c = new Ctx();
        synchronized (st) {
            Live l = st.liveOf(meetingId);
            if (l == null || l.shareId == null) return;
            l.shareId = null;
            st.set(c, "MeetingNtf", "Web:" + l.id, "ScreenShare", Node.del("id"), Node.del("hub"), Node.del("name"));
        }
        flush(c);
    }

    /** Schedules a meeting for an account (what fuze/meeting/create does); returns its id. */
    public String addMeeting(String ownerEmail, String subject) {
        synchronized (st) {
            Meeting m = new Meeting();
            m.id = st.nextId(5);
            m.owner = st.account(ownerEmail).email;
            m.roomId = st.account(ownerEmail).roomId;
            m.url = st.link(m);
            m.subject = subject;
            // an instant meeting: starts now, one hour long, in the protocol's UTC time format
            java.text.SimpleDateFormat utc = new java.text.SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
            utc.setTimeZone(java.util.TimeZone.getTimeZone("UTC"));
            long now = System.currentTimeMillis();
            m.start = utc.format(new java.util.Date(now));
            m.end = utc.format(new java.util.Date(now + 3600000L));
            st.meetings.put(m.id, m);
            return m.id;
        }
    }

    /** Records a meeting (what recording/start and recording/stop do, one minute long); returns the recording id. */
    public String addRecording(String meetingId, String description) {
        synchronized (st) {
            Meeting m = st.meetings.get(meetingId);
            State.Recording rec = new State.Recording();
            rec.id = st.nextId(7);
            rec.meetingId = m.id;
            rec.owner = m.owner;
            rec.subject = m.subject;
            rec.description = description;
            rec.status = "STOPPED";
            rec.stopped = System.currentTimeMillis();
            rec.started = rec.stopped - 60000L;
            rec.startTime = java.time.Instant.ofEpochMilli(rec.started).toString();
            st.recordings.put(rec.id, rec);
            return rec.id;
        }
    }

    /** Ids of the recordings an account owns. */
    public List<String> recordingIds(String ownerEmail) {
        synchronized (st) {
            List<String> out = new ArrayList<>();
            for (State.Recording r : st.recordings.values()) if (r.owner.equalsIgnoreCase(ownerEmail)) out.add(r.id);
            return out;
        }
    }

    /** Ids of the meetings an account owns. */
    public List<String> meetingIds(String ownerEmail) {
        synchronized (st) {
            List<String> out = new ArrayList<>();
            for (Meeting m : st.meetings.values()) if (m.owner.equalsIgnoreCase(ownerEmail)) out.add(m.id);
            return out;
        }
    }

    /** A meeting's fields (subject, start, end, roomId, owner, url, invitation, tollFree, mode, invitees, media, instance). */
    public Map<String, String> meeting(String id) {
        synchronized (st) {
            Meeting m = st.meetings.get(id);
            if (m == null) return null;
            Map<String, String> f = new LinkedHashMap<>();
            f.put("id", m.id);
            f.put("owner", m.owner);
            f.put("roomId", m.roomId);
            f.put("subject", m.subject);
            f.put("start", m.start);
            f.put("end", m.end);
            f.put("url", m.url);
            f.put("invitation", m.invitation);
            f.put("tollFree", String.valueOf(m.tollFree));
            f.put("mode", m.mode);
            List<String> inv = new ArrayList<>();
            for (State.Invitation i : m.invitations) inv.add(i.address);
            f.put("invitees", String.join(",", inv));
            f.put("media", String.join(",", m.media));
            Live l = st.liveOf(id);
            f.put("instance", l == null ? null : l.id);
            return f;
        }
    }

    /** Names of the attendees seated in a running meeting (empty when it is not running). */
    public List<String> attendees(String meetingId) {
        synchronized (st) {
            List<String> out = new ArrayList<>();
            Live l = st.liveOf(meetingId);
            if (l != null) for (Attendee a : l.attendees.values()) out.add(a.name);
            return out;
        }
    }

    /** An attendee's role, status, flagRaised, muted and callId; null if not in the running meeting. */
    public Map<String, String> attendee(String meetingId, String name) {
        synchronized (st) {
            Live l = st.liveOf(meetingId);
            Attendee a = l == null ? null : l.attendees.get(name.toLowerCase(Locale.ROOT));
            if (a == null && l != null) a = l.waiting.get(name.toLowerCase(Locale.ROOT));
            if (a == null) return null;
            Map<String, String> f = new LinkedHashMap<>();
            f.put("role", a.role);
            f.put("status", a.status);
            f.put("flagRaised", String.valueOf(a.flag));
            State.Call call = a.callId == null ? null : l.calls.get(a.callId);
            f.put("muted", call == null ? null : String.valueOf(call.muted));
            f.put("callId", a.callId);
            f.put("remoteControl", a.remoteControl);
            return f;
        }
    }

    /** The presenter allows an attendee remote control of the shared screen (its RemoteControl session object). */
    public void offerRemoteControl(String meetingId, String name) {
        Ctx c = new Ctx();
        synchronized (st) {
            Live l = st.liveOf(meetingId);
            Attendee a = l == null ? null : l.attendees.get(name.toLowerCase(Locale.ROOT));
            if (a == null || l.shareId == null) return;
            st.setSession(c, a.session, "RemoteControl", Node.s("allowed", "1"));
        }
        flush(c);
    }

    /** Chat lines of a running meeting, "from>to:text" (to is * for everyone). */
    public List<String> chatLines(String meetingId) {
        synchronized (st) {
            Live l = st.liveOf(meetingId);
            return l == null ? new ArrayList<>() : new ArrayList<>(l.chat);
        }
    }

    /**
     * A shared-object value by path ("a" or "struct/child"); null if absent. For scope "Session" the
     * instance is "Session:" plus the user id (e-mail) or the cookie.
     */
    public String sharedValue(String scope, String instance, String objectId, String path) {
        synchronized (st) {
            if ("Session".equals(scope)) {
                String who = instance.startsWith("Session:") ? instance.substring(8) : instance;
                for (Session s : st.sessions.values())
                    if (s.userId.equalsIgnoreCase(who) || s.cookie.equals(who)) instance = "Session:" + s.cookie;
            }
            State.SObject o = st.objects.get(scope + '\u0000' + instance + '\u0000' + objectId);
            if (o == null) return null;
            Map<String, Node> level = o.attrs;
            Node n = null;
            for (String part : path.split("/")) {
                n = level == null ? null : level.get(part);
                if (n == null) return null;
                level = n.kids;
            }
            return n.type == 2 ? "" : n.value;
        }
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        MeetingServerStub s = new MeetingServerStub(port, args.length > 1 ? args[1] : "target/stub-server.p12");
        if (args.length > 2 && !args[2].isEmpty()) s.loadAccounts(args[2]);
        if (args.length > 3) s.setWebBase(args[3]);
        int bound = s.start();
        System.out.println("meeting server stand-in listening on 127.0.0.1:" + bound);
        System.out.flush();
        Thread.currentThread().join();
    }
}
