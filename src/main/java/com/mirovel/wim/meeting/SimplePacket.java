package com.mirovel.wim.meeting;

import java.io.UnsupportedEncodingException;

/**
 * A packet that can be sent either as its text or as
 * a single marker byte.
 */
public final class SimplePacket extends BasePacket implements Packet {

    /** optional description string */
    private String description;

    /** set if this packet is sent as the single byte 0xEB */
    private boolean specialFlag;

    /** true if this packet is sent as the single byte 0xBB */
    private boolean binaryFlag;

    /** time to wait before sending packet, or -1 */
    private long timeout;

    /**
     * Creates a simple packet.
     */
    public SimplePacket() {
        description = "";
        // -1 means no timeout was set. KeepAlive sets the ping interval on its ping packet.
        timeout = -1;
    }

    /**
     * Set the URI for this packet,
     * @param uri the packet URI
     */
    @Override
    public void setUri(final String uri) {
        super.setUri(uri);
    }

    /**
     * Set the URI for this packet,
     * @param svcName the service name
     * @param methodName the method name (both are required)
     */
    @Override
    public void setUriPair(final String svcName, final String methodName) {
        // For example, ("sobject", "set") gives "/sobject/set".
        super.setUri("/" + svcName + "/" + methodName);
    }

    /**
     * Set the URI for this packet,
     * @param ns the namespace
     * @param svcName the service name
     * @param methodName the method name (both are required)
     */
    @Override
    public void setUriTriple(final String ns, final String svcName, final String methodName) {
        // For example, ("presence", "properties", "set") gives "/presence/properties/set".
        super.setUri("/" + ns + "/" + svcName + "/" + methodName);
    }

    /**
     * Sets the packet's cookie header.
     * @param value the cookie value
     * @see #setHeader
     */
    @Override
    public void setCookie(final String value) {
        setHeader("cookie", value);
    }

    /**
     * Get the identifier for this packet. For this implementation, it is
     * read out of the packet headers.
     * @return the packet identifier
     */
    @Override
    public String getPacketId() {
        // The identifier is the "packet-id" header, as set on the ping packet.
        return getHeader("packet-id");
    }

    /**
     * Retrieve the description set against this packet.
     * @return the packet description
     */
    @Override
    public String getDescription() {
        return description;
    }

    /**
     * Set the description associated with this packet.
     * @param text a short description of the packet
     */
    @Override
    public void setDescription(final String text) {
        description = text;
    }

    /**
     * Get the contents as a byte array.
     * @return an array of bytes
     */
    @Override
    public byte[] getBytes2() {
        byte[] result;
        // The special byte takes precedence over the binary byte. Either way the URI, headers and
        // body are never sent. Otherwise the body text goes out as UTF-8, falling back to the
        // platform charset.
        if (specialFlag) {
            result = new byte[]{(byte) 0xEB};
        }
        else if (binaryFlag) {
            result = new byte[]{(byte) 0xBB};
        }
        else {
            try {
                result = super.getBodyText().getBytes("UTF-8");
            }
            catch (final UnsupportedEncodingException ex) {
                System.err.println(ex);
                result = super.getBodyText().getBytes();
            }
        }
        return result;
    }

    /**
     * Returns the value as a human-readable string.
     * @return a text representation of this request
     */
    @Override
    public String toString() {
        String result;
        // This mirrors getBytes2, so logs show the single byte actually sent rather than the
        // unused text.
        if (specialFlag) {
            result = "0xEB";
        }
        else if (binaryFlag) {
            result = "0xBB";
        }
        else {
            result = super.toString();
        }
        return result;
    }

    /**
     * Mark this packet as a binary packet.
     */
    public void markBinary() {
        binaryFlag = true;
    }

    /**
     * Retrieves the number of milliseconds to wait before sending
     * the packet.
     * @return the packet's timeout.
     */
    @Override
    public long getTimeout() {
        return timeout;
    }

    /**
     * Sets the packet's timeout.
     * @param value the timeout, in milliseconds
     */
    public void setTimeout(final long value) {
        timeout = value;
    }
}
