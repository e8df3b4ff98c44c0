package com.mirovel.wim.api;

import com.mirovel.wim.model.Factory;
import com.mirovel.wim.model.Item;
import com.mirovel.wim.model.ItemList;
import com.mirovel.wim.model.Message2;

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
        Item item = (Item) prsmsg.getAttribute("online-status");
        if (item == null) {
            item = Factory.createNamedItem("online-status");
            item.setValue("online");
        }
        ItemList list = Factory.createItemList();
        list.addItem(item);

        // Build SetProperties request
        RequestPacket msg = PresenceHandler.buildSetPropertiesRequest(prsmsg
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
    public static void handle(WIMResponse response) {
        // Only the status is checked; the response body is not read.
        checkStatus(response);
    }
}
