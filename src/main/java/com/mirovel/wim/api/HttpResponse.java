package com.mirovel.wim.api;

import java.util.Enumeration;

public class HttpResponse extends HttpMessage {
    /** The HTTP status code */
    protected int statusCode;
    /** The HTTP status text */
    protected String statusText;

    /**
     * Gets the HTTP status code
     * @return a number as status eg. 200, 400..
     */
    public final int getStatusCode() {
        return statusCode;
    }

    /**
     * Gets the HTTP status message
     * @return a String as status eg. OK, Internal server error..
     */
    public final String getStatusMessage() {
        return statusText;
    }

    /**
     * Reset the HttpMessage instance so the instance can be reused
     */
    @Override
    public void reset() {
        // Clears headers and body first, then the status fields, so the instance can be refilled
        // from scratch.
        super.reset();
        this.statusCode = 0;
        this.statusText = null;
    }

    @Override
    public String toString() {
        // A reset response prints 'HTTP/1.1 0 null', because a null statusText is concatenated as
        // 'null'.
        StringBuffer buf = new StringBuffer(version + " " + statusCode + " "+ statusText + "\r\n");

        Enumeration keys = headers.keys();
        while (keys.hasMoreElements()) {
            String key = (String) keys.nextElement();
            String value = (String) headers.get(key);
            buf.append(key + ":" + value + "\r\n");
        }

        buf.append("\r\n");
        if (body!=null) {
            buf.append(body);
        }

        return buf.toString();
    }
}
