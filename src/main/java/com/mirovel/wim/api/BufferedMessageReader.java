package com.mirovel.wim.api;

import com.mirovel.wim.errors.StateException;
import com.mirovel.wim.errors.StatusException;
import com.mirovel.wim.j2me.io.response.WimResponseImpl;

import java.io.ByteArrayInputStream;
import java.io.UnsupportedEncodingException;
import java.util.Vector;

/**
 * Helper class to collect server buffered messages from a given
 * <code>WIMResponse</code>.
 */
public final class BufferedMessageReader extends ResponseChecks {

    /**
     * Collects the buffered server responses contained in a <code>WIMResponse</code>
     * @param response
     * @return the buffered responses
     */
    public static Vector parseBufferedMessages(Response response) {

        // response to buffering
        checkResponse(response, "buffering",
                "get");
        Vector bufferedResponses = new Vector();
        // A 204 status or a missing body yields an empty vector.
        if (204 != response.getStatusCode()
                && response.getBody() != null) {
            ByteArrayInputStream bis;
            try {
                bis = new ByteArrayInputStream(response.getBody().getBytes(
                        "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                System.err.println(e);
                bis = new ByteArrayInputStream(response.getBody().getBytes());
            }
            try {
                // Each pass reads one embedded response from the same stream; available() is the
                // count of bytes still unread.
                while (bis.available() > 0) {
                    Response r2m = new WimResponseImpl();
                    try {
                        // A StateException drops only that entry and reading goes on. A
                        // StatusException ends the whole loop, keeping the entries already read.
                        r2m.readContent(bis);
                        bufferedResponses.addElement(r2m);
                    } catch (StateException e) {
                        // skip the entry that could not be parsed
                    }
                }
            } catch (StatusException io) {
                // stop reading
            }
        }
        return bufferedResponses;
    }
}
