package com.mirovel.wim.api;

/**
 * Creates request packets, each with a packet id.
 */
public final class PacketFactory
{
    /**
     * Create a new request packet with a packet id.
     *
     * @return a new request packet.
     */
    public static RequestPacket newPacket()
    {
        RequestPacket out = new RequestPacketImpl();
        // Each packet takes the next id from the generator as its packet-id header.
        out.setHeader("packet-id", PacketIdGenerator.next());
        return out;
    }
}
