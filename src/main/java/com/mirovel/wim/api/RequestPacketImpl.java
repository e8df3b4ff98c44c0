package com.mirovel.wim.api;

import com.mirovel.wim.meeting.Packet;

import java.io.UnsupportedEncodingException;

/**
 * A RequestPacket is what is sent to the service
 * to perform an action or get some data. It is also the meeting Packet: there, setBody sets the
 * content sent (setBody(CharSequence)), while the api setBody(String) only sets the description
 * that is logged.
 */
public final class RequestPacketImpl extends HttpRequest implements RequestPacket, Packet
{
    private String body2;
    private boolean emptyFlag;
    private boolean binaryFlag;


    public RequestPacketImpl()
    {
        super();
        body2 = "";
    }


    /**
     * Appends the value to the current path for the request.
     */
    @Override
    public final void appendPath(String value)
    {
        super.appendPath(value);
    }


    @Override
    public final void setHeader(String header, String value)
    {
        setHeader2(header, value);
    }


    @Override
    public final void addHeader(String header, String value)
    {
        setHeader2(header, value);
    }


    @Override
    public final void setPayload(String payload)
    {
        setBody2(payload);
    }


    @Override
    public final void setContent(String payload)
    {
        setBody2(payload);
    }


    @Override
    public final void setBody(CharSequence contents)
    {
        setBody2(contents == null ? null : contents.toString());
    }


    @Override
    public final void setPathParameters(String x, String y, String z)
    {
        super.appendPath("/" + x + "/" + y + "/" + z);
    }


    @Override
    public final void setUriTriple(String x, String y, String z)
    {
        setPathParameters(x, y, z);
    }


    @Override
    public final void setUri(String x, String y, String z)
    {
        setPathParameters(x, y, z);
    }


    @Override
    public final void setTarget(String x, String y, String z)
    {
        setPathParameters(x, y, z);
    }


    @Override
    public final void setCommand(String x, String y, String z)
    {
        setPathParameters(x, y, z);
    }


    /**
     * Sets the request path to "/service/command".
     */
    @Override
    public final void setCommand(String service, String command)
    {
        super.appendPath("/" + service + "/" + command);
    }


    @Override
    public final void setPath(String service, String command)
    {
        setCommand(service, command);
    }


    @Override
    public final void setUriPair(String service, String command)
    {
        setCommand(service, command);
    }


    @Override
    public final void setUri(String uri)
    {
        super.appendPath(uri);
    }

    @Override
    public final void setCookie(String cookie)
    {
        setHeader("cookie", cookie);
    }


    @Override
    public final void setCredentials(String cookie)
    {
        setCookie(cookie);
    }


    @Override
    public final String getPacketId()
    {
        return getHeader("packet-id");
    }


    @Override
    public final String getBody2()
    {
        return body2;
    }


    /**
     * Change the body of the packet from its default value ("").
     *
     * @param overload the new body of the packet.
     */
    @Override
    public final void setBody(String overload)
    {
        body2 = overload;
    }


    @Override
    public final void setDescription(String overload)
    {
        setBody(overload);
    }


    @Override
    public final void setName(String overload)
    {
        setBody(overload);
    }


    @Override
    public final String getDescription()
    {
        return getBody2();
    }


    @Override
    public final byte[] toBytes()
    {
        byte[] out;

        // A set flag replaces the whole request with one marker byte. The empty flag is checked
        // before the binary flag.
        if (emptyFlag)
            out = new byte[]{(byte)0xEB};
        else if (binaryFlag)
            out = new byte[]{(byte)0xBB};
        else
        {
            try
            {
                // Every Java platform must support UTF-8, so the fallback below is not expected to
                // run.
                out = super.serialize().getBytes("UTF-8");
            }
            catch (UnsupportedEncodingException bad)
            {
                // fall back to the platform's default encoding.
                System.err.println(bad);
                out = super.serialize().getBytes();
            }
        }

        return out;
    }


    @Override
    public final byte[] getBytes2()
    {
        return toBytes();
    }


    /**
     * No packet carries a send delay.
     */
    @Override
    public final long getTimeout()
    {
        return -1;
    }


    @Override
    public final String toString()
    {
        // Mirrors toBytes, showing the marker byte when a flag is set.
        return emptyFlag? "0xEB" : binaryFlag? "0xBB" : super.toString();
    }


    public final void markBinary()
    {
        // The flag is never cleared. From here on, toBytes returns only the marker byte.
        binaryFlag = true;
    }
}
