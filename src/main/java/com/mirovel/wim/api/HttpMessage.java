package com.mirovel.wim.api;

import java.util.Hashtable;

/**
 * Super class to represent HTTP requests and responses.
 */
public abstract class HttpMessage {
    /** Version of the HTTP implementation */
    protected String version = "HTTP/1.1";
    /** All the HTTP headers */
    protected Hashtable headers = new Hashtable();
    /** HTTP message body. Can be <code>null</code> */
    protected String body;

    /**
     * Gets the HTTP message body
     * @return The body
     */
    public final String getBody() {
        return body;
    }

    /**
     * Sets the HTTP message body
     * @param s The body
     */
    public void setBody2(String s) {
        body = s;
    }

    /**
     * Sets the value of a HTTP header.
     * @param name The name of the header
     * @param value The value of the header
     */
    public final void setHeader2(String name, String value) {
        // Names are stored lower-cased, so getHeader lookups ignore case and setting the same name
        // again replaces the value. Hashtable rejects null, so value must not be null.
        headers.put(name.toLowerCase(), value);
    }

    /**
     * Gets the value of a HTTP header.
     * @param name The header name
     * @return The header value
     */
    public final String getHeader(String name) {
        return (String) headers.get(name.toLowerCase());
    }

    
    /**
     * Gets the length of the message body
     * @return The length
     */
    public final int getContentLength() {
        String cl = getHeader("content-length");
        // A missing header counts as 0; a non-numeric value throws NumberFormatException.
        return (cl != null) ? Integer.parseInt(cl) : 0;
    }

    /**
     * Reset the HttpMessage instance so the instance can be reused
     */
    public void reset() {
        headers.clear();
        body = null;
    }

    /**
     * Gets a fancy representation of the message
     * @return the fancy string representation
     */
    @Override
    public String toString() {
        return "";
    }
}
