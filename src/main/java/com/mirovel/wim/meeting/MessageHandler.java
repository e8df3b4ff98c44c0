package com.mirovel.wim.meeting;

import com.mirovel.wim.api.ResponseChecks;
import com.mirovel.wim.errors.StateException;
import com.mirovel.wim.crypto.CipherUtil;
import com.mirovel.wim.model.ItemList;
import com.mirovel.wim.model.Marker;
import com.mirovel.wim.model.Message2;
import com.mirovel.wim.model.ServiceFactory;
import com.mirovel.wim.model.Subscriber;

import java.io.UnsupportedEncodingException;
import java.util.Vector;

/**
 * This class knows how to parse messaging responses.
 */
public class MessageHandler extends ResponseChecks {

    /**
     * Decrypts an encrypted instant message.
     * If the data cannot be decrypted, then it
     * is returned unmodified.
     * @param alg a string identifying the encryption algorithm
     * @param key the encryption key
     * @param data the encrypted data
     * @return the plain text
     */
    public static String decryptBody(final String alg, final String key, final String data) {
        String result;
        byte[] bytes;
        // Null data stays null. Otherwise decryption works on the UTF-8 bytes, and the platform
        // charset is used only if UTF-8 is unavailable.
        if (data == null) {
            result = null;
        }
        else {
            try {
                bytes = data.getBytes("UTF-8");
            }
            catch (final UnsupportedEncodingException ex) {
                ex.printStackTrace();
                bytes = data.getBytes();
            }
            final byte plain[] = CipherUtil.decrypt(alg, key, bytes);
            // A null result, or the very same array handed back, means nothing was decrypted. The
            // original string is then returned rather than being decoded again.
            if (plain == null || plain == bytes) {
                result = data;
            }
            else {
                try {
                    result = new String(plain, "UTF-8");
                }
                catch (final UnsupportedEncodingException ex) {
                    System.err.println(ex);
                    result = new String(plain);
                }
            }
        }
        return result;
    }

    /**
     * Parse a messaging GET response, returning a list of messages.
     * The data may be one of three possible formats:
     * <ul>
     * <li>empty (indicated by a 204 response status code)
     * <li>a single subscriber message (with a From: header)
     * <li>multiple subscriber messages separated by the content-type boundary.
     * </ul>
     * @param ac the authentication context
     * @param rs the response object (never <code>null</code>)
     * @param aux if a vector is provided, then it is filled with the
     * delivery and read markers found in the response
     * @return a list of subscriber objects
     */
    public static ItemList parseMessages(final Message2 ac, final Response rs, final Vector aux) {
        ResponseChecks.checkResponseType(rs, "messaging", "get");
        final ItemList result = ServiceFactory.createItemList();

        // A 204 carries no messages. Its headers may still describe a delivery or read receipt,
        // which goes into aux when one is supplied.
        if (204 == rs.getStatusCode()) {
            /* (it's okay if we do not pass any data back) */
            if (aux != null && rs.getHeader("message-class") != null && rs.getHeader("from") != null) {
                aux.addElement(MessageHandler.createReceipt(rs));
            }
        }
        else {
            final String from = rs.getHeader("from");
            if (from != null) {
                /* single message */
                final String time = rs.getHeader("time-stamp");
                String cname = rs.getHeader("message-class");
                // Only messages with no class, or meeting invitations, become subscribers. Any
                // other class is treated as a receipt.
                if (cname == null || (cname != null && cname.equals("meeting-invitation"))) {
                    final String msgid = rs.getHeader("message-id");
                    String body = rs.getBody();

                    /* if the data is encrypted, then decrypt it */
                    if (ac != null) {
                        body = MessageHandler.decryptBody(ac.getAlgorithm(), ac.getKey(), body);
                    }

                    final Subscriber su = ServiceFactory.createSubscriber(from.toLowerCase(), body.trim(), time);
                    su.setAddress(msgid);
                    // A requested read receipt is recorded on the subscriber through close().
                    if ("yes".equals(rs.getHeader("return-read-receipt"))) {
                        su.close();
                    }

                    result.addItem(su);
                }
                else {
                    if (aux != null) {
                        aux.addElement(MessageHandler.createReceipt(rs));
                    }
                }
            }
            else {
                /* multiple messages */
                final String ct = rs.getHeader("content-type");
                if (ct == null) {
                    throw new StateException("Missing 'content-type' heaher");
                }
                final String mark = ct.substring(ct.indexOf("boundary=") + 9);
                int last = 0;   // 'last' is the offset of the current boundary
                String data;

                /*
                 * This loop extracts each message in turn
                 */
                data = rs.getBody();
                // Each pass reads the headers of one part, starting at last, and then moves last
                // to the next boundary. A result of -1 ends the loop after the final part.
                while (last != -1) {
                    final int n1 = data.indexOf("From:", last);
                    // 5 is the length of "From:", so any space after the colon stays in the user
                    // name.
                    final String user = data.substring(n1 + 5, data.indexOf("\r\n", n1));
                    final int n2 = data.indexOf("\r\n\r\n", n1);
                    // 11 is the length of "time-stamp:". The time runs up to the blank line that
                    // ends the headers, so time-stamp is expected to be the last header of the
                    // part.
                    final String time = data.substring(data.indexOf("time-stamp:", last) + 11, n2);

                    /* see if we've got a delivery marker */
                    final int mclass = data.indexOf("message-class", last);
                    final int refer = data.indexOf("refer-id", last);
                    final int messageId = data.indexOf("message-id", last);
                    final int rrr = data.indexOf("return-read-receipt", last);

                    // Starting the search past the current offset skips the boundary already
                    // consumed, so the next one is found.
                    last = data.indexOf(mark, last + mark.length());
                    if (mclass == -1 || (last != -1 && mclass > last)) {
                        int len;
                        String body;

                        if (last != -1) {
                            // The two characters just before the boundary marker are left out of
                            // the body.
                            len = last - 2;   // -2 -> close boundary
                            body = data.substring(n2 + 4, len);
                        }
                        else {
                            body = data.substring(n2 + 4);
                        }

                        String address = null; // message-id
                        if (messageId != -1 && messageId < n2 + 4) {
                            // The +1 skips the colon, so "message-id:abc" gives "abc". The value
                            // is not trimmed.
                            len = messageId + "message-id".length() + 1;
                            final int tmp = data.indexOf("\r\n", messageId);
                            address = data.substring(len, tmp);
                        }

                        /* if the data is encrypted, then decrypt it */
                        if (ac != null) {
                            body = MessageHandler.decryptBody(ac.getAlgorithm(), ac.getKey(), body);
                        }

                        final Subscriber su = ServiceFactory.createSubscriber(user.toLowerCase(), body, time);
                        su.setAddress(address);

                        if (rrr != -1 && rrr < n2 + 4) {
                            String frag;
                            len = rrr + "return-read-receipt".length() + 1;
                            int tmp = data.indexOf("\r\n", rrr);
                            frag = data.substring(len, tmp);
                            if ("yes".equals(frag.trim())) {
                                su.close();
                            }
                        }

                        result.addItem(su);
                        /* if the data came wrapped up with a marker, don't lose that - user needs it */
                    }
                    else if (aux != null && mclass != -1 && (last == -1 || mclass < last)) {
                        int tmp;
                        String refId, type;
                        tmp = mclass + "message-class".length() + 1;
                        int len = data.indexOf("\r\n", mclass);
                        type = data.substring(tmp, len);
                        tmp = refer + "refer-id".length() + 1;
                        len = data.indexOf("\r\n", refer);
                        refId = data.substring(tmp, len);
                        aux.addElement(ServiceFactory.createMarker(type.equals("delivery-receipt") ? (byte) 5 : (byte) 6, time, refId,
                                MessageHandler.splitCommaList(user)));
                    }
                } /* while */
            } /* multiple */
        } /* not-empty */

        return result;
    }

    /**
     * Creates a delivery or read marker from the headers of a response.
     * @param rs the response (never <code>null</code>)
     * @return the marker
     */
    private static Marker createReceipt(final Response rs) {
        final String from = rs.getHeader("from");
        final String time = rs.getHeader("time-stamp");
        // The message-class header must be present here, and it uses the same 5/6 mapping as the
        // multipart case.
        return ServiceFactory.createMarker(rs.getHeader("message-class").equals("delivery-receipt") ? (byte) 5 : (byte) 6, time,
                rs.getHeader("refer-id"), MessageHandler.splitCommaList(from));
    }

    /**
     * Splits a comma separated list.
     * @param list the list
     * @return a vector of the list entries
     */
    private static Vector splitCommaList(String list) {
        final Vector result = new Vector();
        // For example, "a,b" gives [a, b], "a," gives [a, ""], and text with no comma gives one
        // entry. Entries are not trimmed.
        for (int n = list.indexOf(','); n >= 0; n = list.indexOf(',')) {
            result.addElement(list.substring(0, n));
            list = list.substring(n + 1);
        }
        result.addElement(list);
        return result;
    }

    /**
     * Parse the response back from a typing request. The response
     * is very simple. A status code of 200 indicates an explicit success
     * response. This method will throw an exception if the status code
     * is not 200. That is, if the typing request fails, then an exception
     * is thrown.
     * @param rs the response (never <code>null</code>)
     * @return <code>true</code> if the Content Type is 'start', <code>false</code> otherwise
     */
    public static boolean parseTypingResponse(final Response rs) {
        ResponseChecks.checkResponseType(rs, "messaging", "typing");
        if (200 != rs.getStatusCode()) {
            throw new StateException(rs.getStatusMessage());
        }
        boolean result;
        final String ct = rs.getHeader("content-type");
        // The comparison ignores case, and a missing header gives false.
        result = ct != null && ct.toLowerCase().equals("start");
        return result;
    }

    /**
     * Retrieves the "spacket-id" header of the response.
     * @param rs the response (never <code>null</code>)
     * @return the header value
     */
    public static String getPacketId(final Response rs) {
        return rs.getHeader("spacket-id");
    }
}
