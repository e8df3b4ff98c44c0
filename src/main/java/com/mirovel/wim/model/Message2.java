/*
 * Holds eight optional strings, a header map, a payload and an acknowledged flag, and turns them
 * into a byte stream with writeTo and back with readFrom; the two methods must agree on field
 * order. Null strings are written as empty strings and read back as null, so an empty string never
 * survives a round trip. The login-session accessors further down are aliases over the same
 * fields, so a change made through one name shows through all of them.
 */
package com.mirovel.wim.model;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Eight text fields, optional headers and a payload, serialized in a fixed order.
 * <p>
 * As the login session: code = user, label = password, body = encryption channel, status =
 * authentication type, subject = session cookie, sender = IM key, payload = device id, headers =
 * properties, acknowledged = guest. The β names (AuthContext) are aliases of these.
 */
public class Message2
{
    // Marks the end of the serialized header entries
    private static String boundary = "---------";

    /**
     * Protected, so subclasses can set recipient and reason; neither has a setter here, yet both
     * are serialized.
     */
    protected String code, label, body;
    protected String subject, sender, recipient;
    protected String status, reason;
    protected String payload;
    protected Hashtable headers;
    protected boolean acknowledged;

    public Message2()
    {
    }

    /**
     * The first argument fills code, which getUser, getName and getUserName also return.
     */
    public Message2(String tag, String label, String body)
    {
        this.code = tag;
        this.label = label;
        this.body = body;
    }

    public final String getCode()
    {
        return code;
    }

    public final String getLabel()
    {
        return label;
    }

    public final void setSubject(String v)
    {
        subject = v;
    }

    public final String getSubject()
    {
        return subject;
    }

    public final String getBody()
    {
        return body;
    }

    public final void setSender(String v)
    {
        sender = v;
    }

    public final String getSender()
    {
        return sender;
    }

    public final String getStatus()
    {
        return status;
    }

    public final void setStatus(String v)
    {
        status = v;
    }

    public final String getPayload()
    {
        return payload;
    }

    /**
     * Creates the map on first use; a null value deletes the key instead of being stored, because
     * Hashtable rejects null values, and a null key makes Hashtable throw NullPointerException.
     */
    public final void setAttribute(String key, Object value)
    {
        if (headers == null)
        {
            headers = new Hashtable();
        }

        if (value == null)
        {
            headers.remove(key);
        }
        else headers.put(key, value);
    }

    public final Object getAttribute(String key)
    {
        return headers == null ? null : headers.get(key);
    }

    public final boolean isAcknowledged()
    {
        return acknowledged;
    }

    public final void acknowledge()
    {
        acknowledged = true;
    }

    /**
     * Example: with code "u", header k=v and nothing else set, this writes "u", seven empty
     * strings, "k", "v", the boundary, an empty payload and false; a string whose modified UTF-8
     * form exceeds 65535 bytes makes writeUTF throw.
     */
    public final void writeTo(ByteArrayOutputStream out) throws IOException
    {
        DataOutputStream dos = new DataOutputStream(out);

        dos.writeUTF(code != null ? code : "");
        dos.writeUTF(label != null ? label : "");
        dos.writeUTF(subject != null ? subject : "");
        dos.writeUTF(body != null ? body : "");
        dos.writeUTF(sender != null ? sender : "");
        dos.writeUTF(recipient != null ? recipient : "");
        dos.writeUTF(status != null ? status : "");
        dos.writeUTF(reason != null ? reason : "");

        if (headers != null)
        {
            Enumeration e = headers.keys();

            while (e.hasMoreElements())
            {
                String key = (String) e.nextElement();
                Object value = headers.get(key);

                // Only String header values are written; any other value is skipped and is missing
                // after readFrom.
                if (value instanceof String)
                {
                    dos.writeUTF(key);
                    dos.writeUTF((String) value);
                }
            }
        }

        // readFrom treats any header key equal to this boundary text as the end of the header
        // list, so keys must differ from it.
        dos.writeUTF(boundary);
        dos.writeUTF(payload != null ? payload : "");
        dos.writeBoolean(acknowledged);
    }

    /**
     * Reads fields in the order writeTo wrote them and maps each empty string back to null; a
     * stream that ends early makes DataInputStream throw EOFException.
     */
    public final void readFrom(ByteArrayInputStream in) throws IOException
    {
        DataInputStream dis = new DataInputStream(in);

        code = dis.readUTF();
        if ("".equals(code)) code = null;

        label = dis.readUTF();
        if ("".equals(label)) label = null;
        
        subject = dis.readUTF();
        if ("".equals(subject)) subject = null;

        body = dis.readUTF();
        if ("".equals(body)) body = null;
        
        sender = dis.readUTF();
        if ("".equals(sender)) sender = null;

        recipient = dis.readUTF();
        if ("".equals(recipient)) recipient = null;

        status = dis.readUTF();
        if ("".equals(status)) status = null;

        reason = dis.readUTF();
        if ("".equals(reason)) reason = null;

        // Always replaces the existing headers with a fresh map, so attributes set before the read
        // are discarded and getAttribute never finds a null map afterwards.
        headers = new Hashtable();
        String key = dis.readUTF();

        while (!key.equals(boundary))
        {
            String value = dis.readUTF();
            headers.put(key, value);
            key = dis.readUTF();
        }

        payload = dis.readUTF();
        if ("".equals(payload)) payload = null;

        // Apart from acknowledge, only this line changes the flag, and it is the only place that
        // can set it back to false.
        acknowledged = dis.readBoolean();
    }

    public final String getUser()
    {
        return code;
    }

    public final String getName()
    {
        return code;
    }

    public final String getUserName()
    {
        return code;
    }

    public final String getPassword()
    {
        return label;
    }

    public final String getEncryptionChannel()
    {
        return body;
    }

    public final String getAlgorithm()
    {
        return body;
    }

    public final String getAuthType()
    {
        return status;
    }

    /**
     * Writes status, the same field that setStatus writes and getAuthType reads.
     */
    public final void setMechanism(String v)
    {
        status = v;
    }

    /**
     * getCookie, getCredentials, getToken and getSessionId all return subject, so they always
     * agree.
     */
    public final String getCookie()
    {
        return subject;
    }

    public final String getCredentials()
    {
        return subject;
    }

    public final String getToken()
    {
        return subject;
    }

    public final String getSessionId()
    {
        return subject;
    }

    public final String getKey()
    {
        return sender;
    }

    public final String getDeviceId()
    {
        return payload;
    }

    public final void setProperty(String key, Object value)
    {
        setAttribute(key, value);
    }

    public final void setValue(String key, Object value)
    {
        setAttribute(key, value);
    }

    public final Object getProperty(String key)
    {
        return getAttribute(key);
    }

    public final Object getValue(String key)
    {
        return getAttribute(key);
    }

    /**
     * isGuest and isValid both return acknowledged, so setGuest also makes isValid true.
     */
    public final boolean isGuest()
    {
        return acknowledged;
    }

    public final boolean isValid()
    {
        return acknowledged;
    }

    public final void setGuest()
    {
        acknowledge();
    }

    /**
     * write and read pass straight through to writeTo and readFrom.
     */
    public final void write(ByteArrayOutputStream out) throws IOException
    {
        writeTo(out);
    }

    public final void read(ByteArrayInputStream in) throws IOException
    {
        readFrom(in);
    }
}
