package com.mirovel.wim.meeting;

import java.io.InputStream;

/**
 * This interface is used to read a packet from a remote server, and
 * return the resulting information back to the caller. Its one implementation is
 * j2me.io.response.WimResponseImpl; these are the api Response's calls under the meeting names.
 */
public interface Response extends com.mirovel.wim.api.Response {

    /**
     * Read the contents of this packet.
     * @param input the source stream
     * @return <code>true</code> for a successful parse
     */
    public boolean readFrom(InputStream input);

    /**
     * Retrieve the sender of this packet.
     * @return the packet sender
     */
    public String getSender();

    /**
     * Retrieve the intended recipient of this packet.
     * @return the reponse recipient
     */
    public String getRecipient();

    /**
     * Retrieve the packet content.  The value may be
     * <code>null</code> if the response contains no data.
     * @return the response contents, which can be <code>null</code>
     */
    public String getBody();

    /**
     * Retrieve the status-code of the response.
     * @return the response status
     */
    public int getStatusCode();

    /**
     * Retrieve the status-text of the response.
     * @return the response message
     */
    public String getStatusMessage();

    /**
     * Return the value of the requested header.
     * @param id the header name
     * @return the header contents
     */
    public String getHeader(String id);

    /**
     * Retrieve the service name.
     * @return the service name
     */
    public String getService();

    /**
     * Retrieve the namespace.
     * @return the namespace name
     */
    public String getNamespace();

    /**
     * Retrieve the event type from the response.
     * @return an event name or <code>null</code>
     */
    public String getEvent();

    /**
     * Indicates if this response is chunked.
     * @return <code>true</code> if this response is chunked
     */
    public boolean isChunked();

    /**
     * Determines if the current response is properly ended.
     * @return <code>true</code> if the end of the packet was received
     */
    public boolean isEnded();

    /**
     * Resets the logic within this object in order to
     * read a second packet.
     */
    public void reset();
}
