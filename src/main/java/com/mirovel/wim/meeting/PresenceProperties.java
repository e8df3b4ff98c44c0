package com.mirovel.wim.meeting;

import com.mirovel.wim.api.Response;
import com.mirovel.wim.api.ResponseChecks;
import com.mirovel.wim.errors.StateException;
import com.mirovel.wim.model.Attribute;
import com.mirovel.wim.model.Catalog;
import com.mirovel.wim.model.PresenceEntry;
import com.mirovel.wim.model.PresenceList;
import com.mirovel.wim.model.ServiceFactory;

import java.util.Hashtable;

/**
 * This class creates and parses the presence properties set/get requests.
 */
public final class PresenceProperties extends ResponseChecks {

    /**
     * Parse a properties GET response. An exception is thrown if
     * the response status code indicates a failure.
     * @param rs the response object, which must not be <code>null</code>
     * @return returns a profile object
     * @throws StateException is the response status is not 200 or 204
     */
    public static PresenceList parseProperties(final Response rs) {
        ResponseChecks.checkResponseType(rs, "presence", "properties", "get");

        /*
         * Status codes are either 204 (No Content) or 200.
         * If the latter, then we need to loop through the data
         * and gather all attributes.  Any other status code
         * is an error.
         */
        PresenceList profile;
        if (204 == rs.getStatusCode()) {
            profile = ServiceFactory.createProfile();
        }
        else if (200 != rs.getStatusCode()) {
            throw new StateException(rs.toString());
        }
        else {
            /*
             * 200 response with data in the body. All presence
             * attributes are stored as distinct lines in the body
             */
            final String body = rs.getBody();
            int last;
            String name, text;

            name = null;
            text = null;
            profile = ServiceFactory.createProfile();
            Catalog attrs = null;
            int n;
            // The body is split on '\n' and each line trimmed, so CRLF endings also work. Text
            // after the last newline is ignored, and any unparseable line aborts with an
            // exception.
            for (last = 0, n = body.indexOf("\n"); n >= 0; last = n + 1, n = body.indexOf("\n", last)) {
                final String line = body.substring(last, n).trim();
                final ProtocolLine tuple = ProtocolLine.parse(line);
                if (tuple == null) {
                    throw new StateException();
                }

                // A Presentity line closes the previous entry and starts a fresh catalog. Lines
                // before the first Presentity are skipped because name is still null.
                if (tuple.getName().equalsIgnoreCase("Presentity")) {
                    /* new attribute instance */
                    if (name != null) {
                        final PresenceEntry pe = ServiceFactory.createPresenceEntry(name.toLowerCase(), attrs);
                        if (text != null) {
                            pe.setText(text);
                        }
                        profile.addEntry(pe);
                    }
                    attrs = ServiceFactory.createAttributeCatalog();
                    name = tuple.getValue();
                    text = null;
                }
                else if (name != null) {
                    String value, attr;
                    Attribute xa;
                    xa = ServiceFactory.createAttribute();
                    attr = tuple.getName();
                    Hashtable ht;
                    ht = tuple.getParams();
                    // Parameters map as follows: value-type goes to description, status to owner,
                    // and encoding to note.
                    value = (String) ht.get("value-type");
                    if (value != null) {
                        xa.setDescription(value);
                    }
                    value = (String) ht.get("status");
                    if (value != null) {
                        xa.setOwner(value);
                    }
                    value = (String) ht.get("encoding");
                    if (value != null) {
                        xa.setNote(value);
                    }
                    // Every attribute line overwrites text, and a new Presentity resets
                    // it. An entry therefore takes the text of the last attribute line read before
                    // it is closed.
                    text = (String) ht.get("text");
                    xa.setName(attr);
                    xa.setValue(tuple.getValue());
                    attrs.addAttribute(xa);
                }
            }
            // The final entry has no following Presentity line, so it is added here.
            if (name != null) {
                final PresenceEntry pe = ServiceFactory.createPresenceEntry(name.toLowerCase(), attrs);
                if (text != null) {
                    pe.setText(text);
                }
                profile.addEntry(pe);
            }
        }

        return profile;
    }

    /**
     * Create a set-properties packet containing the given attributes.
     * @param cookie the persistent cookie
     * @param catalog the attributes to be set
     * @return a packet instance
     */
    public static Packet createSetPropertiesRequest(final String cookie, final Catalog catalog) {
        final Packet pk = PacketFactory.createPacket();
        pk.setUriTriple("presence", "properties", "set");
        pk.setCookie(cookie);
        final StringBuffer sb = new StringBuffer();
        // Each attribute becomes one line of the form
        // "name[;require-subscription=yes|no]:description\r\n". Any value other than "yes" is
        // written as "no".
        for (int n = 0; n < catalog.count(); n++) {
            final Attribute att = catalog.getAttribute(n);
            sb.append(att.getName());
            final String value = att.getValue();
            if (value != null) {
                sb.append(";require-subscription=" + (value.equals("yes") ? "yes" : "no"));
            }
            sb.append(":" + att.getDescription() + "\r\n");
        }
        pk.setBody(sb.toString());
        pk.setDescription("SetPropertyList Request");
        return pk;
    }

    /**
     * Checks a properties SET response. Only the "204 No Content"
     * status code is accepted; any other code throws an exception.
     * @param rs the response object, which must not be <code>null</code>
     * @throws StateException is the response status is not 204
     */
    public static void checkSetPropertiesResponse(final Response rs) {
        ResponseChecks.checkResponseType(rs, "presence", "properties", "set");
        if (204 != rs.getStatusCode()) {
            throw new StateException(rs.toString());
        }
    }
}
