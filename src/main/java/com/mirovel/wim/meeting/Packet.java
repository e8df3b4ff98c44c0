package com.mirovel.wim.meeting;

/**
 * This interface is used for generating a request packet:
 * a URI, headers and content data. Its one implementation is api.RequestPacketImpl.
 */
public interface Packet {

    /**
     * Set the URI for this packet,
     * @param uri the packet URI
     */
    public void setUri(String uri);

    /**
     * Set the URI for this packet,
     * @param svcName the service name
     * @param methodName the method name (both are required)
     */
    public void setUriPair(String svcName, String methodName);

    /**
     * Set the URI for this packet,
     * @param ns the namespace
     * @param svcName the service name
     * @param methodName the method name
     */
    public void setUriTriple(String ns, String svcName, String methodName);

    /**
     * Same as setUriTriple.
     */
    public void setUri(String ns, String svcName, String methodName);

    public void setTarget(String ns, String svcName, String methodName);

    public void setCommand(String ns, String svcName, String methodName);

    /**
     * Set the description associated with this packet. The
     * description string is merely something shown to the user
     * who is trying to troubleshoot any issues that may arise.
     * @param msg a short description of the packet
     */
    public void setDescription(String msg);

    /**
     * Same as setDescription.
     */
    public void setName(String msg);

    /**
     * Retrieve the description set against this packet.
     * @return the packet descrption
     */
    public String getDescription();

    /**
     * Add a header to this packet.
     * @param key the name of the header
     * @param value the value of the header
     */
    public void setHeader(String key, String value);

    /**
     * Same as setHeader.
     */
    public void addHeader(String key, String value);

    /**
     * Sets the packet's content body. (CharSequence, not String: on the implementation,
     * setBody(String) is the api packet's description.)
     * @param contents the body for this packet
     */
    public void setBody(CharSequence contents);

    /**
     * Sets the packet's cookie header.
     * @param value the cookie value
     * @see #setHeader
     */
    public void setCookie(String value);

    /**
     * Same as setCookie.
     */
    public void setCredentials(String value);

    /**
     * Retrieves the identifier of this packet.
     * @return the packet identifier
     */
    public String getPacketId();

    /**
     * Retrieves the number of milliseconds to wait before sending
     * the packet.
     * @return the packet's timeout.
     */
    public long getTimeout();

    /**
     * Get the contents as a byte array.
     * @return an array of bytes
     */
    public byte[] getBytes2();
}
