// Stand-in for the web endpoints (a test/run stand-in, not the product's web service): one small
// HTTPS server on loopback (com.sun.net.httpserver, JDK only) answering what the client's web calls
// send: /json/signup, /json/feedback, /json/getMeetingDetails, /demo_presenter/status, /json/track,
// the multipart media upload and the download of stored media with Range. New accounts and uploaded
// media reach the meeting-server stand-in through the hooks given to the constructor.
//
// The client builds its web URLs as https://<web host>/..., the web host being the second item of
// the server array its PREF_HOST names (SERVERS_*), so they go to port 443 of a name that does not
// resolve. The stand-in also offers a CONNECT tunnel: with the JVM's https.proxyHost/https.proxyPort
// pointing at it, a request for one of the host names given to the constructor reaches this server.
// Its self-signed certificate names those hosts and localhost; clientContext gives clients a TLS
// context that trusts it together with the meeting stand-in's trust store.
//
//   java -cp <classes> com.mirovel.stub.web.WebStub [web host ...]
package com.mirovel.stub.web;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

public final class WebStub {
    /** Adds an account to the meeting server; false if the e-mail is taken (MeetingServerStub.addAccount). */
    public interface Accounts {
        boolean add(String email, String password, String first, String last);
    }

    /** Adds a file to an owner's media library; returns the media id (MeetingServerStub.addMedia). */
    public interface MediaLibrary {
        String add(String ownerEmail, String fileName, String type, int pages, long size);
    }

    /** A meeting's fields (url, instance) by number, or null (MeetingServerStub.meeting). */
    public interface Meetings {
        Map<String, String> meeting(String number);
    }

    private static final String PASSWORD = "changeit";

    private final List<String> hosts;
    private final Accounts accounts;
    private final MediaLibrary library;
    private final Meetings meetings;
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private final List<String> log = new CopyOnWriteArrayList<>();
    private final List<String> ranges = new CopyOnWriteArrayList<>();
    private final List<Map<String, String>> feedback = new CopyOnWriteArrayList<>();
    private final List<Map<String, String>> tracks = new CopyOnWriteArrayList<>();
    private final boolean verbose = Boolean.getBoolean("stubserver.verbose");
    private volatile String demoUrl;
    private volatile int cuts;
    private HttpsServer server;
    private ServerSocket tunnel;
    private ExecutorService pool;

    public WebStub(Accounts accounts, MediaLibrary library, Meetings meetings, String... hosts) {
        this.accounts = accounts;
        this.library = library;
        this.meetings = meetings;
        this.hosts = new ArrayList<>();
        for (String h : hosts) this.hosts.add(h.toLowerCase(Locale.ROOT));
    }

    /** Starts the HTTPS server and the tunnel; returns the HTTPS port. */
    public synchronized int start() throws IOException {
        try {
            SSLContext ctx = SSLContext.getInstance("TLS");
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(keyStore(), PASSWORD.toCharArray());
            ctx.init(kmf.getKeyManagers(), null, null);
            server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 50);
            server.setHttpsConfigurator(new HttpsConfigurator(ctx));
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new IOException(e);
        }
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-web");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(pool);
        server.createContext("/", this::handle);
        server.start();
        tunnel = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        Thread t = new Thread(this::tunnelLoop, "stub-web-tunnel");
        t.setDaemon(true);
        t.start();
        return server.getAddress().getPort();
    }

    public synchronized void stop() {
        if (server != null) server.stop(0);
        try {
            if (tunnel != null) tunnel.close();
        } catch (IOException ignored) {
        }
        if (pool != null) pool.shutdownNow();
    }

    /** https://localhost:port, the base the meeting server's links use (MeetingServerStub.setWebBase). */
    public String base() {
        return "https://localhost:" + server.getAddress().getPort();
    }

    /** Port of the CONNECT tunnel (for https.proxyPort). */
    public int tunnelPort() {
        return tunnel.getLocalPort();
    }

    /** Turns the demo presenter on (a URL) or off (null). */
    public void setDemo(String url) {
        demoUrl = url;
    }

    /** Cuts the next n media downloads short: half the body, then the connection closes. */
    public void cutDownloads(int n) {
        cuts = n;
    }

    /** The stored bytes of an uploaded file, by media id. */
    public byte[] file(String mediaId) {
        return files.get(mediaId);
    }

    /** Stores a file as if uploaded earlier; returns its media id. */
    public String addFile(String ownerEmail, String fileName, byte[] data) {
        String id = library.add(ownerEmail, fileName, type(fileName), 1, data.length);
        files.put(id, data);
        return id;
    }

    public List<Map<String, String>> feedback() {
        return feedback;
    }

    public List<Map<String, String>> tracks() {
        return tracks;
    }

    /** True once a request "METHOD /path" was answered with the status. */
    public boolean served(String request, int status) {
        return log.contains(request + " -> " + status);
    }

    /** The Range headers of the media requests, in order ("" for none). */
    public List<String> ranges() {
        return ranges;
    }

    // ---- requests ----

    private void handle(HttpExchange x) throws IOException {
        String path = x.getRequestURI().getPath();
        String method = x.getRequestMethod();
        int status;
        try {
            if (method.equals("POST") && path.equals("/json/signup")) status = signup(x);
            else if (method.equals("POST") && path.equals("/json/feedback")) status = form(x, feedback, "feedback");
            else if (method.equals("POST") && path.equals("/json/track")) status = form(x, tracks, "user_id");
            else if (method.equals("GET") && path.equals("/json/getMeetingDetails")) status = meetingDetails(x);
            else if (method.equals("GET") && path.equals("/demo_presenter/status")) status = demoStatus(x);
            // The meeting server hands out its web base itself as the upload address.
            else if (method.equals("POST") && (path.equals("/media/uploadMedia") || path.equals("/"))) status = upload(x);
            else if (method.equals("GET") && path.startsWith("/media/")) status = download(x);
            else status = reply(x, 404, "text/plain", "Not Found");
        } catch (RuntimeException e) {
            e.printStackTrace();
            status = reply(x, 500, "text/plain", String.valueOf(e));
        }
        log.add(method + " " + path + " -> " + status);
        if (verbose) System.err.println("stub-web: " + method + " " + path + " -> " + status);
    }

    /** The reply's code field carries the result: 200 created, 401 already registered, 400 bad form. */
    private int signup(HttpExchange x) throws IOException {
        Map<String, String> f = parseForm(new String(readAll(x.getRequestBody()), StandardCharsets.UTF_8));
        String email = f.get("email"), password = f.get("password");
        if (empty(email) || empty(password) || empty(f.get("auth_email")))
            return reply(x, 200, "application/json", "{\"code\":400,\"message\":\"Missing fields\"}");
        if (!accounts.add(email, password, f.get("first_name"), f.get("last_name")))
            return reply(x, 200, "application/json", "{\"code\":401,\"message\":\"Email already registered\"}");
        String userId = String.valueOf(100000 + Math.floorMod(email.toLowerCase(Locale.ROOT).hashCode(), 900000));
        return reply(x, 200, "application/json", "{\"code\":200,\"message\":\"OK\",\"user_id\":" + userId + "}");
    }

    /** Records a form that carries the required field; 400 without it. */
    private int form(HttpExchange x, List<Map<String, String>> into, String required) throws IOException {
        Map<String, String> f = parseForm(new String(readAll(x.getRequestBody()), StandardCharsets.UTF_8));
        if (empty(f.get(required))) return reply(x, 400, "application/json", "{\"code\":400,\"message\":\"Missing " + required + "\"}");
        into.add(f);
        return reply(x, 200, "application/json", "{\"code\":200}");
    }

    /** An unknown number answers 200 without url: the client reads that as "not found". */
    private int meetingDetails(HttpExchange x) throws IOException {
        Map<String, String> q = parseForm(x.getRequestURI().getRawQuery());
        String number = q.get("meetingnumber");
        if (empty(number) || empty(q.get("auth_email")))
            return reply(x, 400, "application/json", "{\"message\":\"Missing meetingnumber\"}");
        Map<String, String> m = meetings.meeting(number.trim());
        if (m == null) return reply(x, 200, "application/json", "{\"active\":false,\"message\":\"Meeting not found\"}");
        return reply(x, 200, "application/json", "{\"active\":" + (m.get("instance") != null) + ",\"url\":\""
            + m.get("url") + "\",\"message\":\"\"}");
    }

    private int demoStatus(HttpExchange x) throws IOException {
        String url = demoUrl;
        return reply(x, 200, "application/json", url == null ? "{\"demo_status\":\"0\"}"
            : "{\"demo_status\":\"1\",\"demo_url\":\"" + url + "\"}");
    }

    /** Multipart fields session (the owner), fileName, size, mylibrary and the file part "media". */
    private int upload(HttpExchange x) throws IOException {
        String ct = x.getRequestHeaders().getFirst("Content-Type");
        int b = ct == null ? -1 : ct.indexOf("boundary=");
        if (b < 0) return reply(x, 400, "text/xml", "<error>not multipart</error>");
        String boundary = ct.substring(b + 9).split(";")[0].replace("\"", "").trim();
        Map<String, String> fields = new LinkedHashMap<>();
        byte[] media = null;
        String mediaName = null;
        for (Part p : parts(readAll(x.getRequestBody()), boundary)) {
            if (p.fileName != null && "media".equals(p.name)) {
                media = p.data;
                mediaName = p.fileName;
            } else if (p.name != null) {
                fields.put(p.name, new String(p.data, StandardCharsets.UTF_8));
            }
        }
        String owner = fields.get("session");
        String name = !empty(fields.get("fileName")) ? fields.get("fileName") : mediaName;
        if (media == null || empty(owner) || empty(name)) return reply(x, 400, "text/xml", "<error>missing part</error>");
        String id = library.add(owner, name, type(name), 1, media.length);
        files.put(id, media);
        return reply(x, 200, "text/xml", "<?xml version=\"1.0\" encoding=\"UTF-8\"?><response><mediaId>" + id + "</mediaId></response>");
    }

    /** /media/<id>/<name>: 200 with the whole file, or 206 for "Range: bytes=a-b" / "bytes=a-". */
    private int download(HttpExchange x) throws IOException {
        String[] seg = x.getRequestURI().getPath().split("/");
        byte[] data = seg.length > 2 ? files.get(seg[2]) : null;
        if (data == null) return reply(x, 404, "text/plain", "Not Found");
        String range = x.getRequestHeaders().getFirst("Range");
        ranges.add(range == null ? "" : range);
        int from = 0, to = data.length - 1, status = 200;
        if (range != null && range.startsWith("bytes=")) {
            String[] r = range.substring(6).split("-", -1);
            from = Integer.parseInt(r[0].trim());
            if (!r[1].trim().isEmpty()) to = Math.min(to, Integer.parseInt(r[1].trim()));
            if (from > to) {
                x.getResponseHeaders().set("Content-Range", "bytes */" + data.length);
                return reply(x, 416, "text/plain", "");
            }
            status = 206;
            x.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + data.length);
        }
        x.getResponseHeaders().set("Content-Type", "application/octet-stream");
        x.getResponseHeaders().set("Accept-Ranges", "bytes");
        int len = to - from + 1;
        x.sendResponseHeaders(status, len);
        OutputStream out = x.getResponseBody();
        boolean cut = false;
        synchronized (this) {
            if (cuts > 0) {
                cuts--;
                cut = true;
            }
        }
        if (cut) {
            out.write(data, from, len / 2);
            out.flush();
            log.add("GET " + x.getRequestURI().getPath() + " -> cut");
            // A handler that throws makes the server drop the connection with the body unfinished.
            throw new IOException("cut short");
        }
        out.write(data, from, len);
        out.close();
        return status;
    }

    private static String type(String fileName) {
        String n = fileName.toLowerCase(Locale.ROOT);
        // A .zip stands for a document the server has already converted to its page images.
        if (n.endsWith(".zip")) return "IMAGE_ARCHIVE";
        // A movie is served in the format the phone clients play.
        if (n.endsWith(".mp4")) return "IPHONE_MOVIE";
        return n.endsWith(".png") || n.endsWith(".jpg") || n.endsWith(".jpeg") || n.endsWith(".gif") ? "IMAGE" : "DOCUMENT";
    }

    private static int reply(HttpExchange x, int status, String type, String body) throws IOException {
        byte[] b = body.getBytes(StandardCharsets.UTF_8);
        x.getResponseHeaders().set("Content-Type", type + "; charset=UTF-8");
        x.sendResponseHeaders(status, b.length == 0 ? -1 : b.length);
        try (OutputStream out = x.getResponseBody()) {
            out.write(b);
        }
        return status;
    }

    private static boolean empty(String s) {
        return s == null || s.trim().isEmpty();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) != -1; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static Map<String, String> parseForm(String s) {
        Map<String, String> f = new LinkedHashMap<>();
        if (s == null) return f;
        for (String kv : s.split("&")) {
            if (kv.isEmpty()) continue;
            int eq = kv.indexOf('=');
            String k = eq < 0 ? kv : kv.substring(0, eq), v = eq < 0 ? "" : kv.substring(eq + 1);
            f.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return f;
    }

    private static final class Part {
        String name, fileName;
        byte[] data;
    }

    private static List<Part> parts(byte[] body, String boundary) {
        List<Part> out = new ArrayList<>();
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int next = indexOf(body, delim, start);
            if (headEnd < 0 || next < 0) break;
            Part p = new Part();
            for (String h : new String(body, start, headEnd - start, StandardCharsets.UTF_8).split("\r\n")) {
                if (!h.toLowerCase(Locale.ROOT).startsWith("content-disposition:")) continue;
                p.name = param(h, "name");
                p.fileName = param(h, "filename");
            }
            p.data = Arrays.copyOfRange(body, headEnd + 4, Math.max(headEnd + 4, next - 2));
            out.add(p);
            pos = next;
        }
        return out;
    }

    private static String param(String header, String key) {
        for (String s : header.split(";")) {
            s = s.trim();
            if (s.startsWith(key + "=")) return s.substring(key.length() + 1).replace("\"", "");
        }
        return null;
    }

    private static int indexOf(byte[] a, byte[] b, int from) {
        outer:
        for (int i = from; i <= a.length - b.length; i++) {
            for (int j = 0; j < b.length; j++) if (a[i + j] != b[j]) continue outer;
            return i;
        }
        return -1;
    }

    // ---- CONNECT tunnel: a request for one of the web hosts is piped to this server ----

    private void tunnelLoop() {
        while (!tunnel.isClosed()) {
            try {
                Socket s = tunnel.accept();
                pool.execute(() -> connect(s));
            } catch (IOException e) {
                if (!tunnel.isClosed()) e.printStackTrace();
            } catch (RuntimeException e) {
                return;
            }
        }
    }

    private void connect(Socket client) {
        try {
            InputStream in = client.getInputStream();
            ByteArrayOutputStream head = new ByteArrayOutputStream();
            int c;
            while ((c = in.read()) != -1) {
                head.write(c);
                String h = head.toString(StandardCharsets.ISO_8859_1);
                if (h.endsWith("\r\n\r\n")) break;
            }
            String[] line = head.toString(StandardCharsets.ISO_8859_1).split("\r\n")[0].split(" ");
            String host = line.length > 1 && line[0].equals("CONNECT") ? line[1].replaceFirst(":\\d+$", "").toLowerCase(Locale.ROOT) : null;
            OutputStream out = client.getOutputStream();
            if (host == null || !hosts.contains(host)) {
                out.write("HTTP/1.1 502 Bad Gateway\r\nContent-Length: 0\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
                client.close();
                return;
            }
            Socket target = new Socket(InetAddress.getLoopbackAddress(), server.getAddress().getPort());
            out.write("HTTP/1.1 200 Connection Established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
            out.flush();
            pool.execute(() -> pipe(target, client));
            pipe(client, target);
        } catch (IOException e) {
            try {
                client.close();
            } catch (IOException ignored) {
            }
        }
    }

    private static void pipe(Socket from, Socket to) {
        try {
            InputStream in = from.getInputStream();
            OutputStream out = to.getOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) != -1; ) {
                out.write(buf, 0, n);
                out.flush();
            }
        } catch (IOException ignored) {
        } finally {
            try {
                from.close();
                to.close();
            } catch (IOException ignored) {
            }
        }
    }

    // ---- key material ----

    private static final Map<String, KeyStore> issued = new ConcurrentHashMap<>();

    /** A self-signed key for localhost and the web hosts, made once per JVM and host list. */
    private KeyStore keyStore() throws Exception {
        String key = String.valueOf(hosts);
        KeyStore ks = issued.get(key);
        if (ks != null) return ks;
        File dir = Files.createTempDirectory("stub-web").toFile();
        File web = new File(dir, "web.p12");
        StringBuilder san = new StringBuilder("SAN=dns:localhost,ip:127.0.0.1");
        for (String h : hosts) san.append(",dns:").append(h);
        try {
            keytool("-genkeypair", "-keyalg", "RSA", "-keysize", "2048", "-alias", "web", "-dname", "CN=localhost",
                "-ext", san.toString(), "-validity", "3650", "-storetype", "PKCS12", "-keystore", web.getPath(),
                "-storepass", PASSWORD, "-keypass", PASSWORD);
            ks = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(web)) {
                ks.load(in, PASSWORD.toCharArray());
            }
        } finally {
            web.delete();
            dir.delete();
        }
        issued.put(key, ks);
        return ks;
    }

    /**
     * A TLS context for clients that trusts this stand-in and every certificate of the trust store
     * given (the meeting stand-in's): for HttpsURLConnection.setDefaultSSLSocketFactory where the
     * JVM's default trust was fixed before this stand-in started.
     */
    public SSLContext clientContext(String trustStorePath, String password) throws Exception {
        KeyStore trust = KeyStore.getInstance("PKCS12");
        trust.load(null, null);
        if (trustStorePath != null && new File(trustStorePath).exists()) {
            KeyStore other = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(trustStorePath)) {
                other.load(in, password == null ? null : password.toCharArray());
            }
            for (String alias : Collections.list(other.aliases())) trust.setCertificateEntry("other-" + alias, other.getCertificate(alias));
        }
        trust.setCertificateEntry("web", keyStore().getCertificate("web"));
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(trust);
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(null, tmf.getTrustManagers(), null);
        return ctx;
    }

    private static void keytool(String... args) throws IOException, InterruptedException {
        List<String> cmd = new ArrayList<>();
        cmd.add(System.getProperty("java.home") + File.separator + "bin" + File.separator + "keytool");
        cmd.addAll(Arrays.asList(args));
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes());
        if (p.waitFor() != 0) throw new IOException("keytool failed: " + out);
    }

    public static void main(String[] args) throws Exception {
        WebStub w = new WebStub((e, p, f, l) -> true, (o, n, t, pg, s) -> Long.toString(System.nanoTime()), n -> null, args);
        int port = w.start();
        System.out.println("web stand-in listening on " + w.base() + " (port " + port + "), tunnel on 127.0.0.1:" + w.tunnelPort());
        System.out.flush();
        Thread.currentThread().join();
    }
}
