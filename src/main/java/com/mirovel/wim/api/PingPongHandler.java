package com.mirovel.wim.api;

import com.mirovel.wim.meeting.PresenceProperties;
import com.mirovel.wim.model.Attribute;
import com.mirovel.wim.model.Catalog;
import com.mirovel.wim.model.Message2;
import com.mirovel.wim.model.ServiceFactory;

/**
 * Helper class to generate and parse ping-pong packages.
 */
public final class PingPongHandler extends ResponseChecks {

    /** Ping pong packet ID */
    public static String pingPongId = "ping-pong";

    public static RequestPacket createPingPong() {
        RequestPacket ping = new RequestPacketImpl();
        ping.appendPath("");
        ((RequestPacketImpl) ping).markBinary();
        // Every ping carries the same packet-id, pingPongId.
        ping.setHeader2("packet-id", pingPongId);
        ping.setBody("PingPong Packet");

        return ping;
    }

    /**
     * Creates a keep-alive request that re-sends the user's online status.
     * 
     * @param prsmsg
     *            message providing the online status and subject of the request.
     * @return the request
     */
    public static RequestPacket createKeepAlive(Message2 prsmsg) {
        // When the message has no online-status attribute, a default item with the value 'online'
        // is sent instead.
        Attribute item = (Attribute) prsmsg.getAttribute("online-status");
        if (item == null) {
            item = ServiceFactory.createAttribute("online-status");
            item.setValue("online");
        }
        Catalog list = ServiceFactory.createAttributeCatalog();
        list.addAttribute(item);

        // Build SetProperties request
        RequestPacket msg = (RequestPacket) PresenceProperties.createSetPropertiesRequest(prsmsg
                .getSubject(), list);
        msg.setBody("KA for http connection");
        return msg;
    }

    /**
     * Verify the returning packet contents
     * 
     * @param response
     *            the response
     */
    public static void handle(Response response) {
        // Only the status is checked; the response body is not read.
        checkStatus(response);
    }
}
