package com.mirovel.wim.meeting;

import com.mirovel.wim.model.AuthContext;
import com.mirovel.wim.model.Attribute;
import com.mirovel.wim.model.Catalog;
import com.mirovel.wim.model.ServiceFactory;

/**
 * This class knows how to handle the keepalive packets.
 * When connected using HTTP mode, these packets tell
 * the server that we're still connected.
 */
public final class KeepAlive extends BaseHandler {

    /** packet identifier */
    public static String pingPongId = "ping-pong";

    /** the time (in milliseconds) between ping packets */
    public static long pingIntervalMillis = 20000L;

    /**
     * Create a special one-byte packet that does the same
     * thing as the keep-alive.
     * @return a packet containing the special one-byte
     */
    public static Packet createPingPacket() {
        Packet pk;
        pk = new SimplePacket();
        // The empty URI and the binary mark together make getBytes2 send only the single byte
        // 0xBB, so no URI, header or body text goes out for a ping.
        pk.setUri("");
        ((SimplePacket) pk).markBinary();
        ((SimplePacket) pk).setTimeout(pingIntervalMillis);
        pk.setHeader("packet-id", pingPongId);
        pk.setDescription("PingPong Packet");
        return pk;
    }

    /**
     * Create a keep-alive packet that contains the appropriate
     * information (including the session cookie).
     * The event creates a SetPropertyList packet that does
     * not actually change the current online status.
     * @param ac the authentication context
     * @return a packet containing a set-property-list request
     */
    public static Packet createKeepAlive(final AuthContext ac) {
        // The caller's current online status is sent back as it is, so the keep-alive never
        // changes it. Only when none is stored is a fresh "online" attribute used.
        Attribute a = (Attribute) ac.getAttribute("online-status");
        if (a == null) {
            a = ServiceFactory.createAttribute("online-status");
            a.setValue("online");
        }
        Catalog cat = ServiceFactory.createAttributeCatalog();
        cat.addAttribute(a);
        final Packet pk = PresenceProperties.createSetPropertiesRequest(ac.getCookie(), cat);
        pk.setDescription("KA for http connection");
        return pk;
    }

    /**
     * Checks a keep-alive response.
     * @param r the response (never <code>null</code>)
     */
    public static void handleResponse(final Response r) {
        checkResponse(r);
    }
}
