package com.mirovel.wim.api;

import com.mirovel.wim.errors.ServiceException;
import com.mirovel.wim.errors.StateException;
import com.mirovel.wim.model.Attribute;
import com.mirovel.wim.model.Factory;
import com.mirovel.wim.model.Presence;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * The SObjectHandler class acts as a Factory for creating (collaboration) sobject
 * client requests. Also has special parse routines for collaboration sobject service
 * responses.
 */
public final class SObjectHandler extends ResponseChecks
{
    /**
     * Creates a sobject set request packet targeting the specified collaboration object.
     *
     * @param cookie the session cookie.
     * @param scope the collaboration space where the object instance exists.
     * @param instance the endpoint instance name within the collaboration space.
     * @param objectId the ID of the collaboration object.
     * @param soRequestId an optional request ID to be used for matching responses with
     *                    requests. Ignored if null or if the trimmed length is zero.
     * @param changes a vector of the changes to the object's attributes. Each item is an
     *                Attribute: a deletion, a struct holding child attributes, or a value.
     */
    public static RequestPacket createChangeRequest(String cookie,
                                                    String scope, String instance, String objectId,
                                                    String soRequestId,
                                                    Vector changes)
    {
        RequestPacket out = PacketFactory.newPacket();

        // setHeader2 appends "/sobject/set" to the request path rather than adding a header.
        out.setHeader2("sobject", "set");
        out.setCookie(cookie);
        out.setHeader("scope", scope);
        out.setHeader("instance", instance);
        out.setHeader("object-id", objectId);

        // A blank or whitespace-only id is left out, but a non-blank id is sent untrimmed.
        if (soRequestId != null && soRequestId.trim().length() > 0)
        {
            out.setHeader("so-request-id", soRequestId);
        }

        // take the changes and turn 'em into a payload . . .
        StringBuffer payload = new StringBuffer();
        // The changes vector must not be null. An empty vector gives an empty payload.
        appendAttributes(payload, changes.elements());

        out.setPayload(payload.toString());
        out.setBody("createChange Request");
        return out;
    }


    /**
     * Appends a set of changes or attribute settings to a string buffer
     * in the proper format for the collaboration object service. Recursive
     * method.
     */
    private static void appendAttributes(StringBuffer buffer, Enumeration changes)
    {
        // Type codes are 0 for integer, 1 for string and 2 for struct. The deleted flag is tested
        // before the type.
        while (changes.hasMoreElements())
        {
            Attribute attr = (Attribute)changes.nextElement();

            if (attr.isDeleted())
            {
                buffer.append("del:" + MessageLine.escape(attr.getName()) + "\r\n");
            }
            else if (attr.getType() == 2)
            {
                // struct: its children follow, closed by an end line
                buffer.append("struct:" + MessageLine.escape(attr.getName()) + "\r\n");
                // Each struct line gets exactly one end line, so nesting in the payload follows
                // the nesting of the attributes.
                appendAttributes(buffer, attr.getChildren().elements());
                buffer.append("end:\r\n");
            }
            else
            {
                // A string attribute "n" with value "x" becomes "attr;name=n;type=s:x" followed by
                // CRLF. Any type other than 0 or 1 gets no type part.
                buffer.append("attr;name=" + attr.getName());

                if (attr.getType() == 0)
                {
                    buffer.append(";type=i");
                }
                else if (attr.getType() == 1)
                {
                    buffer.append(";type=s");
                }

                buffer.append(":" + MessageLine.escape(attr.getValue()) + "\r\n");
            }
        }
    }


    /**
     * Check the response for the correct object type, action, and status.
     *
     * @param res  the response to check.
     * @exception StateException thrown if not a get response packet or the status
     * is not a success.
     * @exception ServiceException thrown if the response status is 400.
     */
    public static void checkGetResponse(Response res)
    {
        int status = res.getStatusCode();

        checkResponse(res, "sobject", "get");

        // Only 200 and 204 count as success. Any other code that checkStatus let through ends in a
        // StateException.
        if (200 == status || 204 == status)
        {
            ; // get status is good, whoo hoo!
        }
        else if (400 == status)
        {
            throw new ServiceException(res.getStatusMessage());
        }
        else
        {
            throw new StateException(res.toString());
        }
    }


    /**
     * Check the response for the correct object type, action, and status.
     *
     * @param res  the response to check.
     * @exception StateException thrown if not a set response packet or the status
     * is not a success.
     * @exception ServiceException thrown if the response status is 400.
     */
    public static void checkSetResponse(Response res)
    {
        int status = res.getStatusCode();

        checkResponse(res, "sobject", "set");

        // Same rule as the get check: only 200 and 204 pass.
        if (200 == status || 204 == status)
        {
            ; // set status is good, whoo hoo!
        }
        else if (400 == status)
        {
            throw new ServiceException(res.getStatusMessage());
        }
        else
        {
            throw new StateException(res.toString());
        }
    }


    /**
     * Check the response for the correct object type, action, and status.
     *
     * @param res  the response to check.
     * @exception StateException thrown if not a send response packet or the status
     * is not a success.
     * @exception ServiceException thrown if the response status is 400.
     */
    public static void checkSendResponse(Response res)
    {
        int status = res.getStatusCode();

        checkResponse(res, "sobject", "send");

        // Same rule as the get check: only 200 and 204 pass.
        if (200 == status || 204 == status)
        {
            ; // send status is good, whoo hoo!
        }
        else if (400 == status)
        {
            throw new ServiceException(res.getStatusMessage());
        }
        else
        {
            throw new StateException(res.toString());
        }
    }


    /**
     * Parses a collaboration object onSet or onSend call from the service into
     * a message object.
     *
     * @param res the onSet or onSend response from the service.
     * @return the parsed message.
     * @exception StateException thrown if not an onSet/onSend packet or the status
     * is not a success.
     * @exception ServiceException thrown if the response status is 400.
     */
    public static Presence parseOnSetResponse(Response res)
    {
        int status = res.getStatusCode();
        Hashtable attributes = null;
        Vector changes = null;
        boolean onActionCallFlag = false;

        // Error codes throw from checkStatus before the object type and action are looked at.
        checkStatus(res);

        // The action must be exactly "onset" or "onsend", case sensitive.
        if (!"sobject".equals(res.getObjectType()) ||
            ((!"onset".equals(res.getAction())) && (!"onsend".equals(res.getAction())))) {
            throw new StateException(res.toString());
        }

        if (200 == status || 204 == status)
        {
            ; // onSet/onSend status is good, whoo hoo!
        }
        else if (400 == status)
        {
            throw new ServiceException(res.getStatusMessage());
        }
        else
        {
            throw new StateException(res.toString());
        }

        String scope = res.getHeader("scope");
        String instance = res.getHeader("instance");
        String objectId = res.getHeader("object-id");
        String requestId = res.getHeader("so-request-id");
        String method = res.getHeader("method");
        String version = res.getHeader("object-ver");

        // An onset fills the attribute table and leaves changes null. An onsend fills the
        // parameter list and leaves attributes null.
        if ("onset".equals(res.getAction()))
        {
            onActionCallFlag = false;
            attributes = parseAttributes(res.getBody());
        }
        else
        {
            onActionCallFlag = true;

            String onActionBody = res.getBody();
            String val;
            changes = new Vector();

            if (onActionBody != null)
            {
                int start = 0;
                // Only newline-terminated lines are read, so text after the last "\n" is ignored.
                // Trimming also removes the "\r" of a CRLF line end.
                int offset = onActionBody.indexOf("\n");

                // each line is trimmed here before it is parsed
                while (offset >= 0)
                {
                    MessageLine mLine = MessageLine.parse(onActionBody.substring(start, offset).trim());

                    // A line that fails to parse stops the loop. Parameters read before it are
                    // kept.
                    if (mLine == null)
                    {
                        break;
                    }

                    // Lines other than param are skipped.
                    if (mLine.getName().equals("param"))
                    {
                        val = mLine.getValue();

                        Hashtable map = mLine.getAttributes();
                        String type = (String)map.get("type");

                        if (type != null && type.equals("i"))
                        {
                            // "param;type=i:42" adds Integer 42. A non-numeric value throws
                            // NumberFormatException.
                            changes.addElement(new Integer(Integer.parseInt(val)));
                        }
                        else
                        {
                            changes.addElement(val);
                        }
                    }

                    start = offset + 1;
                    offset = onActionBody.indexOf("\n", start);
                }
            }
        }

        // message type 0 is an onSet, 1 an onSend
        Presence msg = Factory.createMessage(onActionCallFlag? 1 : 0, scope, objectId,
                                             method, requestId, attributes, changes, "full".equalsIgnoreCase(res.getHeader("so-update-type")));

        msg.setInstance(instance);
        msg.setObjectVersion(version);
        return msg;
    }


    /**
     * Parse the attributes from an object get request (or onSet).
     *
     * @param payload the attribute body in the object get response.
     * @return the hashtable of parsed attributes, properties, and values.
     */
    public static Hashtable parseAttributes(String payload)
    {
        // A null payload gives an empty table.
        Hashtable out = new Hashtable();

        if (payload != null)
        {
            parseAttributesRecursive(payload.indexOf("\n"), 0, payload, out);
        }

        return out;
    }


    /**
     * A recursive routine for parsing attributes. Returns the position of the
     * line end where parsing stopped (at an end line, or -1 at the payload's end).
     */
    private static int parseAttributesRecursive(int offset, int start, String payload, Hashtable table)
    {
        MessageLine mLine;

        while (offset >= 0)
        {
            mLine = MessageLine.parse(payload.substring(start, offset).trim());

            // A line that fails to parse ends this level the same way an end line does. At the top
            // level parsing stops; in a struct the caller resumes after that line.
            if (mLine == null)
            {
                break;
            }

            String command = mLine.getName();

            if (command.equals("struct"))
            {
                String structName = mLine.getValue();

                Attribute attr = new Attribute(structName, 2, null, false);

                // the sub-attributes run up to the matching end line.
                offset = parseAttributesRecursive(payload.indexOf("\n", offset + 1), offset + 1, payload, attr.getChildren());

                // The struct is stored after its children are filled. The offset now points at its
                // end line, so the loop below resumes after that line.
                table.put(structName, attr);

                if (offset < 0)
                {
                    return offset;
                }
            }
            else if (command.equals("end"))
            {
                // The offset of the end line is returned unadvanced. The caller skips past it.
                return offset;
            }
            else if (command.equals("attr"))
            {
                String value = mLine.getValue();
                Hashtable attributes = mLine.getAttributes();
                String name = (String)attributes.get("name");
                String typeName = (String)attributes.get("type");

                // Values are strings unless the line says type=i.
                int type = 1;

                if (typeName != null && typeName.equals("i"))
                {
                    type = 0;
                }

                // A later line with the same name replaces the earlier one. The line needs a name
                // attribute, because a Hashtable takes no null key.
                table.put(name, new Attribute(name, type, value, false));
            }
            else if (command.equals("del"))
            {
                String name = mLine.getValue();
                // A deletion is stored as a string-typed attribute with a null value and the
                // deleted flag set.
                table.put(name, new Attribute(name, 1, null, true));
            }

            start = ++offset;
            offset = payload.indexOf("\n", start);
        }

        return offset;
    }
}
