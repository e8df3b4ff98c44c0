package com.mirovel.wim.api;

/**
 * A RequestPacket is what is sent to the service
 * to perform an action or get some data.
 */
public interface RequestPacket {
    /**
     * Sets the content sent with the request.
     *
     * @param payload the request content.
     */
    public void setPayload(String payload);

    /**
     * Appends the value to the current path for the request.
     *
     * @param newPath the text for the new path line.
     */
    public void appendPath(String newPath);

    /**
     * RequestPacketImpl stores the cookie and packet id through this call.
     */
    public void setHeader(String header, String body);

    public void setPathParameters(String param1, String param2, String method);

    public void setCookie(String cookie);

    public String getPacketId();

    public String getBody2();

    /**
     * Change the body of the packet from its default value ("").
     *
     * @param body the new body of the packet.
     */
    public void setBody(String body);

    /**
     * Gives the bytes sent for the packet.
     */
    public byte[] toBytes();

    /**
     * Sets a header, as setHeader does.
     */
    public void setHeader2(String name, String value);

    /**
     * Sets the content sent with the request, as setPayload does.
     */
    public void setBody2(String payload);

    public void setContent(String payload);

    /**
     * Sets the request URI to "/service/command".
     */
    public void setCommand(String service, String command);

    public void setPath(String service, String command);
}
