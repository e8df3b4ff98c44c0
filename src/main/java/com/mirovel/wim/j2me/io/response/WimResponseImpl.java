/*
 * Parses one text packet from a stream. It reads a status line of version, code and optional text,
 * then "name: value" header lines until a blank line or end of stream, then a body of the
 * header-given length decoded as UTF-8. A lone 0xCC byte in place of the status line marks a ping,
 * which is stored as the packet-id header with no other parsing. The service-type header, shaped
 * like "/a/b/c", is split into object type, command and action, and alias accessors forward to
 * these readers.
 */
package com.mirovel.wim.j2me.io.response;

import com.mirovel.fuze.android.logging.Logger;
import com.mirovel.wim.api.HttpResponse;
import com.mirovel.wim.api.PingPongHandler;
import com.mirovel.wim.meeting.Response;
import com.mirovel.wim.errors.StateException;
import com.mirovel.wim.errors.StatusException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

public final class WimResponseImpl extends HttpResponse implements Response
{

    /**
     * Set true at the start of every readContent and cleared only by reset; isSuccessful and
     * isChunked report it.
     */
    private boolean loading;
    /**
     * Set when the status line read finds nothing; cleared by reset. isEncrypted and isEnded
     * report it.
     */
    private boolean closed;

    public WimResponseImpl()
    {
        super();
    }

    /**
     * Failures are rethrown unchecked. I/O errors, including a closed stream, become
     * StatusException with code 20. Anything else, such as a header without a colon or a
     * non-numeric code, becomes StateException.
     */
    @Override
    public final synchronized boolean readContent(InputStream is)
    {
        String s = null;
        String s2 = null;
        loading = true;
        int contentLength = 0;

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try
        {
            // Read the status line
            s = readLine(is, true, baos);
            // readLine returns null both at end of stream and for an empty line, so a blank status
            // line is also treated as a closed connection.
            if (s == null)
            {
                String text = "WIMResponseImpl.load()-End of the input stream reached";
                Logger.debug(text);
                Logger.noOp();

                closed = true;
                throw new IOException("Connection Closed by Server.");
            }
            else if (s.length() == 1 && (byte) s.charAt(0) == -52)
            {
                // ping response
                headers.put("packet-id", PingPongHandler.pingPongId);
                // The ping path skips status and header parsing and only reports whether more
                // bytes are waiting.
                return (is.available() > 0);
            }
            int i = s.length();

            // contentLength holds the index just past the first space here, not a length. For
            // "HTTP/1.1 200 OK", the first space is at 8, so this gives 9; the second space at 12
            // gives statusText "OK", version "HTTP/1.1" and code 200. With no space at all, the
            // version substring throws.
            contentLength = s.indexOf(" ");
            contentLength++;
            int j = s.indexOf(" ", contentLength);
            if (j != -1 && j < i)
            {
                statusText = s.substring(j + 1);
                i = j;
            }
            else
            {
                statusText = null;
            }
            version = s.substring(0, contentLength - 1);
            statusCode = Integer.parseInt(s.substring(contentLength, i));

            // Read headers
            do
            {
                s = readLine(is, false, baos);
                if (s == null || s.equals(""))
                    break;

                i = s.indexOf(":");
                // Headers are stored under trimmed, lowercased names with trimmed values.
                s2 = s.substring(0, i).trim().toLowerCase();
                s = s.substring(i + 1).trim();
                this.headers.put(s2, s);
            }
            while (true);

            i = getContentLength();
            if (i > 0)
            {
                baos.reset();
                // Reads up to the declared length byte by byte. An early end of stream stops the
                // read without error, leaving a shorter body.
                for (int k = 0; k < i; k++)
                {
                    int b = is.read();
                    if (b == -1)
                    {
                        break;
                    }
                    baos.write(b);
                }
                byte content[] = baos.toByteArray();

                try
                {
                    this.body = new String(content, "UTF-8");
                }
                catch (UnsupportedEncodingException e)
                {
                    Logger.warn("Load WMP packet: " + e.toString());
                    String s3 = "Load WMP packet: " + e.toString();
                    Logger.noOp();

                    this.body = new String(content);
                }
            }
            // available() counts bytes readable without blocking, so true means data for a further
            // read is already waiting.
            boolean flag = is.available() > 0;
            return flag;
        }
        catch (IOException e)
        {
            e.printStackTrace();
            Logger.error("WIMResponseImpl.load() - " + e);
            String s4 = "WIMResponseImpl.load() - " + e;
            Logger.noOp();

            throw new StatusException(e.getMessage(), 20);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            Logger.error("WIMResponseImpl.load() - " + e + "\n\n line = " + s);

            String s5 = "WIMResponseImpl.load() - " + e + "\n\n line = " + s;
            Logger.noOp();

            throw new StateException(e.getMessage());
        }
        finally
        {
            try
            {
                baos.close();
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reads bytes up to a line feed or end of stream, dropping every carriage return so CRLF and
     * LF endings read alike. The bytes are decoded as UTF-8, falling back to the default charset.
     */
    private static String readLine(InputStream is, boolean ping, ByteArrayOutputStream baos) throws IOException
    {
        baos.reset();
        ByteArrayOutputStream bos = baos;
        byte nextByte;
        while (true)
        {
            nextByte = (byte) is.read();
            if (nextByte == -1 || nextByte == 10 || nextByte == 0xFFFF)
            {
                String returnString = null;
                if (bos.size() == 0)
                {
                    returnString = null;
                }
                else
                {
                    try
                    {
                        returnString = bos.toString("UTF-8");
                    }
                    catch (UnsupportedEncodingException e)
                    {
                        e.printStackTrace();
                        returnString = bos.toString();
                    }
                }
                return returnString;
            }

            // check for ping response
            if (ping && nextByte == -52 && bos.size() == 0)
            {
                // Only the status-line read passes ping as true, and only a first byte counts, so
                // 0xCC anywhere else stays ordinary data.
                return new String(new char[] { (char) nextByte });
            }

            if (bos == null)
            {
                bos = new ByteArrayOutputStream();
            }

            if (nextByte != 13)
            {
                bos.write(nextByte);
            }
        }
    }

    /**
     * For service-type "/im/send/text" this returns "im"; the first character is skipped, and null
     * comes back if no further slash exists.
     */
    @Override
    public final String getObjectType()
    {
        String serviceType = this.getHeader("service-type");
        if (serviceType == null)
            return null;
        int slash = serviceType.indexOf("/", 1);
        if (slash == -1)
            return null;
        return serviceType.substring(1, slash);
    }

    /**
     * For "/im/send/text", start is 4, just after the second slash, and end is 8, giving "send".
     */
    @Override
    public final String getCommand()
    {
        String serviceType = this.getHeader("service-type");
        if (serviceType == null)
            return null;
        int start = serviceType.indexOf("/", 1) + 1;
        int end = serviceType.indexOf("/", start);
        if (start == -1 || end == -1)
        {
            return null;
        }
        return serviceType.substring(start, end);
    }

    /**
     * Skips past at most two slashes after the first character and returns the rest:
     * "/im/send/text" gives "text", "/im/send" gives "send", and "/im" gives "im".
     */
    @Override
    public final String getAction()
    {
        String serviceType = this.getHeader("service-type");
        if (serviceType == null)
            return null;
        int start = 1;
        for (int i = 0; i < 2; i++)
        {
            int slash = serviceType.indexOf('/', start);
            if (slash == -1)
            {
                break;
            }
            start = slash + 1;
        }
        if (start == -1)
        {
            return null;
        }
        return serviceType.substring(start);
    }

    @Override
    public final String getCookieValue()
    {
        return getHeader("cookie");
    }

    /**
     * Returns the packet-id header, which readContent sets to PingPongHandler.pingPongId for ping
     * packets.
     */
    @Override
    public final String getEncoding()
    {
        return getHeader("packet-id");
    }

    @Override
    public final synchronized void reset()
    {
        loading = false;
        closed = false;
        super.reset();
    }

    @Override
    public final boolean isEncrypted()
    {
        return closed;
    }

    @Override
    public final synchronized boolean isSuccessful()
    {
        return loading;
    }

    /**
     * This method and the accessors below forward to those above. Sender maps to packet-id and
     * recipient to cookie. Service, namespace and event map to the service-type parts, and
     * isChunked and isEnded map to the two flags.
     */
    @Override
    public final boolean readFrom(InputStream is)
    {
        return readContent(is);
    }

    @Override
    public final String getSender()
    {
        return getEncoding();
    }

    @Override
    public final String getRecipient()
    {
        return getCookieValue();
    }

    @Override
    public final String getService()
    {
        return getObjectType();
    }

    @Override
    public final String getNamespace()
    {
        return getCommand();
    }

    @Override
    public final String getEvent()
    {
        return getAction();
    }

    @Override
    public final boolean isChunked()
    {
        return isSuccessful();
    }

    @Override
    public final boolean isEnded()
    {
        return isEncrypted();
    }

    @Override
    public final String toString()
    {
        String s;
        if (PingPongHandler.pingPongId.equals(getHeader("packet-id")))
        {
            // The hex form of -52 is "ffffffcc", so a ping prints as "0xCC".
            s = Integer.toHexString(-52);
            s = "0x" + s.substring(s.length() - 2).toUpperCase();
        }
        else
        {
            s = super.toString();
        }

        return s;
    }
}
