// Stand-in for the meeting server (a test/run stand-in, not the product's server): the wire codec.
// Requests:  METHOD /uri HTTP/1.1\r\n  name:value\r\n ... \r\n  body (content-length bytes, UTF-8).
// Replies:   HTTP/1.1 code text\r\n  name: value\r\n ... \r\n  body.  A lone 0xBB byte is a ping, 0xCC the pong.
// Body lines: name[;k=v...]:value, parsed and written the way the client's MessageLine reads them.
package com.mirovel.stub.server;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Wire {
    static final int PING = 0xBB, PONG = 0xCC, EMPTY = 0xEB;

    static final class Request {
        String method, uri;
        final Map<String, String> headers = new LinkedHashMap<>();
        String body = "";

        String h(String name) {
            return headers.get(name.toLowerCase());
        }
    }

    /** A reply or a push: status, headers in order, body lines. */
    static final class Reply {
        final int code;
        final String text;
        final Map<String, String> headers = new LinkedHashMap<>();
        final StringBuilder body = new StringBuilder();

        Reply(int code, String text) {
            this.code = code;
            this.text = text;
        }

        Reply header(String name, String value) {
            if (value != null) headers.put(name, value);
            return this;
        }

        /** Appends one body line; every line ends in CRLF, since the client drops text after the last LF. */
        Reply line(String line) {
            body.append(line).append("\r\n");
            return this;
        }

        byte[] toBytes() {
            byte[] content = body.toString().getBytes(StandardCharsets.UTF_8);
            StringBuilder sb = new StringBuilder("HTTP/1.1 ").append(code).append(' ').append(text).append("\r\n");
            for (Map.Entry<String, String> e : headers.entrySet())
                sb.append(e.getKey()).append(": ").append(e.getValue()).append("\r\n");
            sb.append("content-length: ").append(content.length).append("\r\n\r\n");
            byte[] head = sb.toString().getBytes(StandardCharsets.UTF_8);
            byte[] out = new byte[head.length + content.length];
            System.arraycopy(head, 0, out, 0, head.length);
            System.arraycopy(content, 0, out, head.length, content.length);
            return out;
        }
    }

    interface PongSink {
        void pong();
    }

    /** Reads the next request; pings are answered through the sink on the way. Null at end of stream. */
    static Request read(InputStream in, PongSink pongs) throws IOException {
        String first;
        while (true) {
            int b = in.read();
            if (b == -1) return null;
            if (b == PING) {
                pongs.pong();
                continue;
            }
            if (b == EMPTY || b == '\r' || b == '\n') continue;
            first = readLine(in, b);
            if (first == null) return null;
            break;
        }
        Request r = new Request();
        String[] parts = first.split(" ");
        if (parts.length < 2) throw new IOException("bad request line: " + first);
        r.method = parts[0];
        r.uri = parts[1];
        String line;
        while ((line = readLine(in, -1)) != null && line.length() > 0) {
            int colon = line.indexOf(':');
            if (colon > 0) r.headers.put(line.substring(0, colon).trim().toLowerCase(), line.substring(colon + 1).trim());
        }
        String cl = r.h("content-length");
        int len = cl == null ? 0 : Integer.parseInt(cl.trim());
        byte[] body = in.readNBytes(len);
        if (body.length < len) throw new IOException("body cut short");
        r.body = new String(body, StandardCharsets.UTF_8);
        return r;
    }

    private static String readLine(InputStream in, int first) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        int b = first;
        if (b == -1) b = in.read();
        while (b != -1 && b != '\n') {
            if (b != '\r') buf.write(b);
            b = in.read();
        }
        if (b == -1 && buf.size() == 0) return null;
        return buf.toString(StandardCharsets.UTF_8);
    }

    // ---- body lines ----

    static final class Line {
        String name, value;
        final Map<String, String> attrs = new LinkedHashMap<>();

        String a(String key) {
            return attrs.get(key);
        }
    }

    /** Splits a body into lines (LF-ended, trailing text too) and parses each non-empty one. */
    static List<Line> lines(String body) {
        List<Line> out = new ArrayList<>();
        if (body == null) return out;
        for (String raw : body.split("\n")) {
            String s = raw.trim();
            if (!s.isEmpty()) out.add(parse(s));
        }
        return out;
    }

    /**
     * Parses name[;k=v...]:value. Escapes are translated with or without quotes: the client escapes
     * some values without quoting them (chat, sobject attrs) and quotes others without escaping.
     */
    static Line parse(String s) {
        Line l = new Line();
        int i = 0, n = s.length();
        StringBuilder name = new StringBuilder();
        while (i < n && s.charAt(i) != ';' && s.charAt(i) != ':') name.append(s.charAt(i++));
        l.name = name.toString().trim();
        int dot = l.name.indexOf('.');
        if (dot > 0) l.name = l.name.substring(dot + 1);
        while (i < n && s.charAt(i) == ';') {
            i++;
            int eq = s.indexOf('=', i);
            if (eq < 0) {
                i = s.indexOf(':', i) < 0 ? n : s.indexOf(':', i);
                break;
            }
            String key = s.substring(i, eq).trim();
            i = eq + 1;
            StringBuilder v = new StringBuilder();
            if (i < n && s.charAt(i) == '"') {
                i++;
                while (i < n && s.charAt(i) != '"') {
                    if (s.charAt(i) == '\\' && i + 1 < n) i = unescape(s, i, v);
                    else v.append(s.charAt(i++));
                }
                i++;
                while (i < n && s.charAt(i) != ';' && s.charAt(i) != ':') i++;
            } else {
                while (i < n && s.charAt(i) != ';' && s.charAt(i) != ':') {
                    if (s.charAt(i) == '\\' && i + 1 < n) i = unescape(s, i, v);
                    else v.append(s.charAt(i++));
                }
            }
            l.attrs.put(key, v.toString().trim());
        }
        String value = i < n ? s.substring(i + 1) : "";
        boolean quoted = value.length() >= 2 && value.startsWith("\"") && value.endsWith("\"");
        if (quoted) value = value.substring(1, value.length() - 1);
        StringBuilder v = new StringBuilder();
        for (int k = 0; k < value.length(); ) {
            if (value.charAt(k) == '\\' && k + 1 < value.length()) k = unescape(value, k, v);
            else v.append(value.charAt(k++));
        }
        l.value = quoted ? v.toString() : v.toString().trim();
        return l;
    }

    private static int unescape(String s, int i, StringBuilder out) {
        char c = s.charAt(i + 1);
        switch (c) {
            case 'r': out.append('\r'); break;
            case 'n': out.append('\n'); break;
            case '0': out.append('\0'); break;
            default: out.append(c);
        }
        return i + 2;
    }

    /** MessageLine.escape: backslash, CR, LF, quote and NUL. */
    static String escape(String s) {
        StringBuilder b = new StringBuilder();
        for (char c : s.toCharArray()) {
            switch (c) {
                case '\\': b.append("\\\\"); break;
                case '\r': b.append("\\r"); break;
                case '\n': b.append("\\n"); break;
                case '"': b.append("\\\""); break;
                case '\0': b.append("\\0"); break;
                default: b.append(c);
            }
        }
        return b.toString();
    }

    /** A line value: quoted and escaped when the client's unquote would otherwise change it. */
    static String val(String v) {
        if (v == null) return "";
        boolean plain = v.equals(v.trim());
        for (char c : v.toCharArray())
            if (c == '\\' || c == '"' || c == '\r' || c == '\n' || c == '\0') plain = false;
        return plain ? v : "\"" + escape(v) + "\"";
    }

    /**
     * An attribute value. Unquoted with backslash escapes for : ; " \ (the client reads those with or
     * without quotes); quoted only when it holds CR, LF or NUL.
     */
    static String attr(String v) {
        if (v == null) return "";
        if (v.indexOf('\r') >= 0 || v.indexOf('\n') >= 0 || v.indexOf('\0') >= 0) return "\"" + escape(v) + "\"";
        StringBuilder b = new StringBuilder();
        for (char c : v.toCharArray()) {
            if (c == ':' || c == ';' || c == '"' || c == '\\') b.append('\\');
            b.append(c);
        }
        return b.toString();
    }

    /** Builds name;k=v;...:value from alternating key/value pairs (null values are left out). */
    static String line(String name, String value, String... kv) {
        StringBuilder b = new StringBuilder(name);
        for (int i = 0; i + 1 < kv.length; i += 2)
            if (kv[i + 1] != null) b.append(';').append(kv[i]).append('=').append(attr(kv[i + 1]));
        return b.append(':').append(val(value)).toString();
    }

    // ---- the client's "b62" (crypto.Base62Codec.encode) over MD5 ----

    private static final byte[] ALPHABET = {
        'd', 'X', '4', 'z', 'j', '6', 'w', 'c', 'H', 'q', 'K', 'G', 'I', 'V', '9', 'f',
        'D', 'e', 'Y', 'A', 'J', 'B', 'S', 'm', 'N', '0', 'P', '7', 'i', 'v', 'l', 'F',
        'R', 'E', 'y', 'Z', 'u', 'b', 'W', 'C', 'n', '5', 'k', '8', 'O', 'T', 'L', '3',
        'r', 'x', '1', 'a', 'U', '2', 's', 'M', 'h', 'Q', 'p', 'g', 'o', 't', '9', 'F'
    };

    /** The codec's hex form: one of four 16-letter rows, picked from bits of the input, upper-cased. */
    static String b62(byte[] v) {
        int offset = v.length <= 1 ? 0 : 1, a = v.length <= 4 ? 3 : 4, b = v.length <= 10 ? 9 : 10;
        int row = (v[offset] & 0x40) != 0 ? ((v[a] & 0x80) != 0 ? 0 : 3) : ((v[b] & 0x01) != 0 ? 2 : 1);
        StringBuilder out = new StringBuilder();
        for (byte x : v) {
            out.append(Character.toUpperCase((char) ALPHABET[row * 16 + ((x >>> 4) & 0x0f)]));
            out.append(Character.toUpperCase((char) ALPHABET[row * 16 + (x & 0x0f)]));
        }
        return out.toString();
    }

    /** b62(md5(first ‖ second)), as Md5Cipher computes it. */
    static String md5b62(String first, String second) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(first.getBytes(StandardCharsets.UTF_8));
            md.update(second.getBytes(StandardCharsets.UTF_8));
            return b62(md.digest());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private Wire() {
    }
}
