// Stand-in for the screen-share hub (a test/run stand-in, not the product's server): the address the
// ScreenShare notice and fuze/screenshare/join give out. A viewer first sends
// "u16 len, IN, u16 0x0100, u16 n, ss-id, u16 m, part-id"; the hub answers "u16 len, u16 0x0100,
// u16 code, u16 n, text" and, on 200, relays the connection to the shared screen's VNC server.
package com.mirovel.stub.server;

import com.mirovel.stub.server.State.Live;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

final class ShareHub {
    private final State st;
    private final ServerSocket server;

    ShareHub(State st) throws IOException {
        this.st = st;
        server = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        Thread t = new Thread(this::acceptLoop, "stub-share-hub");
        t.setDaemon(true);
        t.start();
    }

    int port() {
        return server.getLocalPort();
    }

    void close() {
        try {
            server.close();
        } catch (IOException ignored) {
        }
    }

    private void acceptLoop() {
        while (!server.isClosed()) {
            try {
                Socket viewer = server.accept();
                Thread t = new Thread(() -> serve(viewer), "stub-share-hub-link");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serve(Socket viewer) {
        try {
            DataInputStream in = new DataInputStream(viewer.getInputStream());
            DataOutputStream out = new DataOutputStream(viewer.getOutputStream());
            in.readUnsignedShort();
            byte[] magic = new byte[2];
            in.readFully(magic);
            in.readUnsignedShort();
            String ssId = text(in), partId = text(in);
            String host = null;
            int port = 0;
            synchronized (st) {
                for (Live l : st.lives.values()) {
                    if (ssId.equals(l.shareId) && l.shareParts.contains(partId)) {
                        host = l.shareHost;
                        port = l.sharePort;
                    }
                }
            }
            Socket vnc = null;
            if ("IN".equals(new String(magic, StandardCharsets.UTF_8)) && host != null) {
                try {
                    vnc = new Socket(host, port);
                } catch (IOException e) {
                    answer(out, 503, "Service Unavailable");
                    viewer.close();
                    return;
                }
            }
            if (vnc == null) {
                answer(out, 403, "Forbidden");
                viewer.close();
                return;
            }
            answer(out, 200, "OK");
            Socket server = vnc;
            Thread up = new Thread(() -> pipe(viewer, server), "stub-share-hub-up");
            up.setDaemon(true);
            up.start();
            pipe(server, viewer);
        } catch (IOException e) {
            try {
                viewer.close();
            } catch (IOException ignored) {
            }
        }
    }

    private static String text(DataInputStream in) throws IOException {
        byte[] b = new byte[in.readUnsignedShort()];
        in.readFully(b);
        return new String(b, StandardCharsets.UTF_8);
    }

    private static void answer(DataOutputStream out, int code, String text) throws IOException {
        byte[] b = text.getBytes(StandardCharsets.UTF_8);
        out.writeShort(b.length + 6);
        out.writeShort(0x0100);
        out.writeShort(code);
        out.writeShort(b.length);
        out.write(b);
        out.flush();
    }

    /** Copies from one socket to the other until either closes, then closes both. */
    private static void pipe(Socket from, Socket to) {
        try {
            InputStream in = from.getInputStream();
            OutputStream out = to.getOutputStream();
            byte[] buf = new byte[16384];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
                out.flush();
            }
        } catch (IOException ignored) {
        }
        try {
            from.close();
            to.close();
        } catch (IOException ignored) {
        }
    }
}
