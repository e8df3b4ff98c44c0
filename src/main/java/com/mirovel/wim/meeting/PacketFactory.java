package com.mirovel.wim.meeting;

/**
 * Creates request packets, each with a packet id (api.PacketFactory under the meeting names).
 */
public final class PacketFactory {

    public static Packet create() {
        return (Packet) com.mirovel.wim.api.PacketFactory.newPacket();
    }

    public static Packet createRequest() {
        return create();
    }

    public static Packet createPacket() {
        return create();
    }
}
