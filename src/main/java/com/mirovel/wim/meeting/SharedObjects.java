package com.mirovel.wim.meeting;

import com.mirovel.wim.api.ResponseChecks;
import com.mirovel.wim.errors.ServiceException;
import com.mirovel.wim.errors.StateException;
import com.mirovel.wim.model.ServiceFactory;
import com.mirovel.wim.model.Setting;
import com.mirovel.wim.model.SharedObjectResult;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * This class provides methods that support the shared-object
 * requests and notifications.
 */
public final class SharedObjects extends ResponseChecks {

    /**
     * Creates a packet that can be used to create or update
     * a shared object.
     * @param cookie the persistent session cookie
     * @param scope the scope header
     * @param instance object instance identifier
     * @param objectId the object identifier
     * @param soRequestId request identifier
     * @param changes a vector containing {@link Setting} instance(s)
     * @return a packet containing the SO change request
     */
    public static Packet createChangeRequest(final String cookie, final String scope, final String instance, final String objectId,
            final String soRequestId, final Vector changes) {
        final Packet pk = PacketFactory.createPacket();
        pk.setUriPair("sobject", "set");
        pk.setCookie(cookie);
        pk.setHeader("scope", scope);
        pk.setHeader("instance", instance);
        pk.setHeader("object-id", objectId);
        // A blank or whitespace-only request id leaves out the so-request-id header.
        if (soRequestId != null && soRequestId.trim().length() > 0) {
            pk.setHeader("so-request-id", soRequestId);
        }
        final StringBuffer sb = new StringBuffer();
        SharedObjects.appendChanges(sb, changes.elements());
        pk.setBody(sb.toString());
        pk.setDescription("createChange Request");
        return pk;
    }

    /**
     * Appends the settings in protocol format to the buffer.
     * @param buff the buffer where data is appended
     * @param values the enumerator providing the values
     */
    private static void appendChanges(final StringBuffer buff, final Enumeration values) {
        while (values.hasMoreElements()) {
            final Setting att = (Setting) values.nextElement();
            // The order of checks matters. An enabled setting is always written as a deletion,
            // whatever its type. Type 2 recurses into its children and is closed by "end:". Type 0
            // gets ";type=i", type 1 gets ";type=s", and any other type gets no type.
            if (att.isEnabled()) {
                buff.append("del:" + ProtocolLine.escape(att.getName()) + "\r\n");
            }
            else if (att.getType() == 2) {
                // For example, struct "a" with an int child x=5 gives
                // "struct:a\r\nattr;name=x;type=i:5\r\nend:\r\n".
                buff.append("struct:" + ProtocolLine.escape(att.getName()) + "\r\n");
                SharedObjects.appendChanges(buff, att.getChildren().elements());
                buff.append("end:\r\n");
            }
            else {
                buff.append("attr;name=" + att.getName());
                if (att.getType() == 0) {
                    buff.append(";type=i");
                }
                else if (att.getType() == 1) {
                    buff.append(";type=s");
                }
                buff.append(":" + ProtocolLine.escape(att.getValue()) + "\r\n");
            }
        }
    }

    /**
     * Checks the response for a SO GET request. Valid responses include
     * either "200 OK" or "204 No Content" status codes.
     * @param rs the response object, which must not be <code>null</code>
     * @throws ServiceException if the response status is 400
     */
    public static void checkGetResponse(final Response rs) {
        final int sc = rs.getStatusCode();
        ResponseChecks.checkResponseType(rs, "sobject", "get");
        // A 400 becomes a ServiceException. Any other status besides 200 or 204 becomes a
        // StateException.
        if (200 != sc && 204 != sc) {
            if (400 == sc) {
                throw new ServiceException(rs.getStatusMessage());
            }
            throw new StateException(rs.toString());
        }
    }

    /**
     * Checks the response for a SO SET request. Valid responses include
     * either "200 OK" or "204 No Content" status codes.
     * @param rs the response object, which must not be <code>null</code>
     * @throws ServiceException if the response status is 400
     */
    public static void checkSetResponse(final Response rs) {
        final int sc = rs.getStatusCode();
        ResponseChecks.checkResponseType(rs, "sobject", "set");
        // Same status rules as checkGetResponse.
        if (200 != sc && 204 != sc) {
            if (400 == sc) {
                throw new ServiceException(rs.getStatusMessage());
            }
            throw new StateException(rs.toString());
        }
    }

    /**
     * Checks the response for a SO SEND request. Valid responses include
     * either "200 OK" or "204 No Content" status codes.
     * @param rs the response object, which must not be <code>null</code>
     * @throws ServiceException if the response status is 400
     */
    public static void checkSendResponse(final Response rs) {
        final int sc = rs.getStatusCode();
        ResponseChecks.checkResponseType(rs, "sobject", "send");
        // Same status rules as checkGetResponse.
        if (200 != sc && 204 != sc) {
            if (400 == sc) {
                throw new ServiceException(rs.getStatusMessage());
            }
            throw new StateException(rs.toString());
        }
    }

    /**
     * Parses an "onset" or "onsend" notification from the server.
     * Status codes 200 or 204 indicate success. All other codes indicate an
     * error of some sort.
     * @param rs the response (never <code>null</code>)
     * @return a SharedObjectResult instance
     */
    public static SharedObjectResult parseNotification(final Response rs) {
        Hashtable attrs;
        int type;
        Vector changes = null;

        final int sc = rs.getStatusCode();
        ResponseChecks.checkResponse(rs);
        // The service and event are checked before the status. A wrong event therefore raises
        // StateException even when the status is 400.
        if (!"sobject".equals(rs.getService()) || (!"onset".equals(rs.getEvent()) && !"onsend".equals(rs.getEvent()))) {
            throw new StateException(rs.toString());
        }
        else if (200 != sc && 204 != sc) {
            if (400 == sc) {
                throw new ServiceException(rs.getStatusMessage());
            }
            throw new StateException(rs.toString());
        }

        final String scope = rs.getHeader("scope");
        final String sid = rs.getHeader("instance");
        final String classId = rs.getHeader("object-id");
        final String messageId = rs.getHeader("so-request-id");
        final String method = rs.getHeader("method");
        final String ver = rs.getHeader("object-ver");
        // onset gives type 0 with an attribute table and null changes. onsend gives type 1 with an
        // ordered list of parameter values and null attrs.
        if ("onset".equals(rs.getEvent())) {
            /* content contains the attributes */
            type = 0;
            attrs = SharedObjects.parseAttributes(rs.getBody());
        }
        else {
            /* content contains an array of params */
            type = 1;
            attrs = null;
            final String body = rs.getBody();
            changes = new Vector();
            if (body != null) {
                int last = 0, n;
                // Parsing stops at the first unparseable line. Lines other than "param" are
                // skipped, and text after the last newline is ignored.
                for (n = body.indexOf("\n"); n >= 0; last = n + 1, n = body.indexOf("\n", last)) {
                    final ProtocolLine tuple = ProtocolLine.parse(body.substring(last, n).trim());
                    if (tuple == null) {
                        break;
                    }
                    if (tuple.getName().equals("param")) {
                        Object o;
                        final String value = tuple.getValue();
                        final Hashtable ht = tuple.getParams();
                        final String t = (String) ht.get("type");
                        // Values with type=i become Integer, and a non-numeric value throws
                        // NumberFormatException. All others stay strings.
                        if (t != null && t.equals("i")) {
                            o = new Integer(Integer.parseInt(value));
                        }
                        else {
                            o = value;
                        }
                        changes.addElement(o);
                    }
                }
            }
        }

        final SharedObjectResult result;
        // A full update is reported only when so-update-type equals "full", ignoring case.
        result = ServiceFactory.createSharedObjectResult(type, scope, classId, method, messageId, attrs, changes, "full".equalsIgnoreCase(rs.getHeader("so-update-type")) );
        result.setInstance(sid);
        result.setVersion(ver);
        return result;
    }

    /**
     * Parses an attribute list in protocol format and returns a Hashtable of
     * Setting instances.
     * @param data the data representing the attributes
     * @return the Hashtable of Setting instances
     */
    public static Hashtable parseAttributes(final String data) {
        final Hashtable result = new Hashtable();
        if (data != null) {
            // Data with no newline yields an empty table.
            int n = data.indexOf("\n");
            SharedObjects.parseAttributeLines(n, 0, data, result);
        }
        return result;
    }

    /**
     * Converts a set of text lines to a list of Setting instances.
     * @param n offset of the first newline character
     * @param last offset of the start of the body
     * @param data the protocol data containing lines of the various attributes
     * @param properties where the properties are stored
     * @return the offset of the newline ending the struct data, or the
     * offset where parsing stopped
     */
    private static int parseAttributeLines(int n, int last, final String data, final Hashtable properties) {
        // Duplicate names overwrite earlier entries. The loop returns n, which is -1 once the data
        // runs out.
        for (;n >= 0; last = n + 1, n = data.indexOf("\n", last)) {
            final ProtocolLine tuple = ProtocolLine.parse(data.substring(last, n).trim());
            if (tuple == null) {
                break;
            }
            final String name = tuple.getName();
            if (name.equals("struct")) {
                final String id = tuple.getValue();
                final Setting st = new Setting(id, 2, null, false);
                // last is moved to the line after the struct header before recursing. The child
                // call returns the newline offset of its "end" line, and the loop step then moves
                // past it.
                n = SharedObjects.parseAttributeLines(data.indexOf("\n", (last = n + 1)), last, data, st.getChildren());
                properties.put(id, st);
                if (n < 0) {
                    break;
                }
            }
            else if (name.equals("end")) {
                break;
            }
            else if (name.equals("attr")) {
                final String key = tuple.getValue();
                final Hashtable h = tuple.getParams();
                final String id = (String) h.get("name");
                final String t = (String) h.get("type");
                // "i" maps to type 0. Anything else, including a missing type, maps to 1. The line
                // value becomes the setting's value, keyed by the name parameter.
                final int type = (t != null && t.equals("i")) ? 0 : 1;
                properties.put(id, new Setting(id, type, key, false));
            }
            else if (name.equals("del")) {
                final String key = tuple.getValue();
                // Deletions are stored as type 1 with the enabled flag set, matching
                // appendChanges, where enabled means delete.
                properties.put(key, new Setting(key, 1, null, true));
            }
        }
        return n;
    }
}
