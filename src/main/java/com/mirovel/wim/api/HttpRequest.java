/*
 * Builds an HTTP request and renders it as wire text. Setting a body also sets the content-length
 * header and switches the method between GET and POST. serialize writes the request line, each
 * header, a blank line and then the body.
 */
package com.mirovel.wim.api;

import java.io.UnsupportedEncodingException;
import java.util.Enumeration;

public class HttpRequest extends HttpMessage {
    private String method = "GET";
    private String uri = "/";

    /**
     * Sets the request URI.
     */
    public void appendPath(String path){
        uri = path;
    }

    /**
     * Content-length counts UTF-8 bytes, not characters, so "é" gives 2. An empty but non-null
     * body removes the header yet still selects POST.
     */
    @Override
    public final void setBody2(String s) {
        if (s == null) {
            body = null;
            setContentLength(0);
            method = "GET";
        } else {
            body = s;
            try {
                setContentLength(s.getBytes("UTF-8").length);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                setContentLength(s.length());
            }
            method = "POST";
        }
    }

    /**
     * Zero removes the header rather than writing "0". The key is lower case, matching what
     * setHeader2 stores.
     */
    private void setContentLength(int len) {
        if (len > 0) {
            setHeader2("content-length", String.valueOf(len));
        } else if (len == 0) {
            headers.remove("content-length");
        } else {
            throw new IllegalArgumentException("Content-Length could not be negative number!");
        }
    }

    public final String serialize() {
        StringBuffer buf = new StringBuffer(method + " " + uri + " " + version + "\r\n");

        // Header order follows Hashtable enumeration and is not fixed.
        Enumeration keys = headers.keys();
        while (keys.hasMoreElements()) {
            String key = (String) keys.nextElement();
            String value = (String) headers.get(key);
            buf.append(key + ":" + value + "\r\n");
        }

        buf.append("\r\n");
        if (body != null) {
            buf.append(body);
        }

        return buf.toString();
    }

    @Override
    public String toString() {
        StringBuffer buf = new StringBuffer(method + " " + uri + " "	+ version + "\r\n");

        Enumeration keys  = headers.keys();
        while (keys.hasMoreElements()) {
            String key = (String) keys.nextElement();
            // toString shows the client-channel value as ***, while serialize writes it in full.
            String  value = (!key.equals("client-channel")) ? (String) headers.get(key) : "***";
            buf.append(key + ":" + value + "\r\n");
        }

        buf.append("\r\n");
        if (body != null) {
            buf.append(body);
        }

        return buf.toString();
    }
}
