package com.mirovel.wim.api;

import com.mirovel.fuze.android.logging.Logger;
import com.mirovel.wim.errors.StateException;
import com.mirovel.wim.meeting.MessageHandler;
import com.mirovel.wim.model.Cursor2;
import com.mirovel.wim.model.Identifiable;
import com.mirovel.wim.model.ItemList;
import com.mirovel.wim.model.Message2;
import com.mirovel.wim.model.ServiceFactory;

/**
 * Helper class to create translate WIM Foreign domain messages into model
 * objects.
 */
public final class ForeignDomainHandler extends MessageHandler {

    private static String syncBlType = "syncbl";

    /**
     * Classify a method <code>Response</code> message.
     * 
     * @param in
     *            The request message.
     * @param response
     *            The response message.
     * @return A int value to classify the response: 0 unknown, 1 online/offline,
     *         2 numeric status reply, 3 send, 4 new mail, 5 call status,
     *         6 call hangup status, 7 call incoming, 8 unknown user,
     *         9 call reject.
     */
    public static int classify(Message2 in, Response response) {
        int ret = 0;

        if ("messaging".equals(response.getObjectType())) {
            if ("get".equals(response.getAction())) {
                String from = response.getHeader("from");
                // Only senders ending in '/system' (any case) are foreign-domain notifications;
                // everything else under 'get' stays 0.
                if (from != null && from.toLowerCase().endsWith("/system")) {

                    String body = response.getBody();
                    if (body == null)
                        return ret;
                    // Decrypting needs the request's body and sender; without a request the body
                    // is classified as received.
                    if (in != null) {
                        body = decryptBody(in.getBody(), in.getSender(), body);
                    }

                    // Tests run top to bottom and the first match wins. 'Connected' and
                    // 'Disconnected' must match the whole body. 'New mail: ' is case-sensitive,
                    // while the call and unknown-user prefixes are compared in lower case.
                    if (body.equals("Connected")
                            || body.equals("Disconnected"))
                        ret = 1;
                    else if (body.startsWith("New mail: "))
                        ret = 4;
                    else if (body.toLowerCase().startsWith("call status:"))
                        ret = 5;
                    else if (body.toLowerCase().startsWith("call-hangup status:"))
                        ret = 6;
                    else if (body.toLowerCase().startsWith("call incoming:"))
                        ret = 7;
                    else if (body.toLowerCase().startsWith("unknown user:"))
                        ret = 8;
                    else if (body.toLowerCase().startsWith("call-reject"))
                        ret = 9;
                    else {
                        // Fallback: if the first space-delimited token parses as an int, e.g. '200
                        // OK', the body is a numeric status reply (2). A body with no space, or a
                        // non-numeric first token, stays 0.
                        int spaceIndex = body.indexOf(' ');
                        if (spaceIndex != -1) {
                            String tmp = body.substring(0, spaceIndex);
                            try {
                                Integer.parseInt(tmp);
                            } catch (NumberFormatException e) {
                                return ret;
                            }
                            return 2;
                        }
                    }
                }
            } else if ("send".equals(response.getAction())) {
                // Every 'send' response is 3, whatever its sender or body.
                ret = 3;
            }
        }

        return ret;
    }

    /**
     * Parses a <code>Response</code> for for online/offline
     * 
     * @param in
     *            The request message.
     * @param response
     *            The response message.
     * @return A representation of the response.
     */
    public static Identifiable getDomainPresence(Message2 in,
            Response response) {
        String presentity = response.getHeader("from");
        if (presentity == null)
            throw new StateException("Form field cannot be missing");

        // The from header must contain '/system' (any case); the domain is the text before it, so
        // 'foo/SYSTEM' gives 'foo'. Without the suffix, indexOf returns -1 and substring throws.
        String domain = presentity.substring(0, presentity.toLowerCase()
                .indexOf("/system"));

        String body = response.getBody();
        if (in != null) {
            body = decryptBody(in.getBody(), in.getSender(), body);
        }

        Identifiable ret;
        // Only the exact bodies 'Connected' and 'Disconnected' are accepted; any other body,
        // including null, raises StateException.
        if ("Connected".equals(body))
            ret = ServiceFactory.createFlag(domain, true);
        else if ("Disconnected".equals(body))
            ret = ServiceFactory.createFlag(domain, false);
        else
            throw new StateException(
                    "Unknown foreign domain status message: " + body);

        return ret;
    }

    /**
     * Parses the response of a 'get FOO/SYSTEM' messaging request for FOO
     * domain's status.
     * 
     * @param in
     *            The request message.
     * @param response
     *            The response message.
     * @param body
     *            The text following the status code (output).
     * @param from
     *            Foreign domain (output).
     * @return The trailing number of a 200 reply, -2 for 202, or -1 otherwise.
     */
    public static int parseSyncblResponse(Message2 in, Response response,
            StringBuffer body, StringBuffer from) {
        String presentity = response.getHeader("from");
        if (presentity == null)
            throw new StateException("From field can't be NULL");
        // The domain part before '/system' is appended to the caller's buffer, after anything it
        // already holds.
        from.append(presentity.substring(0, presentity.toLowerCase().indexOf(
                "/system")));
        String tmp = response.getBody();
        if (in != null) {
            tmp = decryptBody(in.getBody(), in.getSender(), tmp);
        }

        /** Cut prefix up to the first status text */
        int iSpace = tmp.indexOf(' ');
        if (iSpace == -1)
            throw new StateException("Import BL response not well formatted");
        int stat;
        // The leading token is the status code. A non-numeric token is logged and becomes -1, so
        // the method returns -1.
        try {
            stat = Integer.parseInt(tmp.substring(0, iSpace));
        } catch (NumberFormatException e) {
            Logger.error("!!!! ForeignDomainFactory.parseSyncblResponse()" + e);
            stat = -1;
        }
        // Everything after the first space is appended to body, whatever the status.
        body.append(tmp.substring(iSpace + 1));

        int ret = -1;
        switch (stat) {
        case 200:
            // For 200 the result is the last space-delimited token of the whole text. For example,
            // '200 imported 17' returns 17 and appends 'imported 17' to body. A non-numeric last
            // token, as in '200 OK', throws StateException.
            iSpace = tmp.lastIndexOf(' ');
            if (iSpace == -1)
                throw new StateException("Import BL response not well formatted");
            try {
                ret = Integer.parseInt(tmp.substring(iSpace + 1));
            } catch (NumberFormatException e) {
                throw new StateException("Import BL response not well formatted");
            }
            break;
        case 202:
            // 202 is reported as -2; every other status gives -1.
            ret = -2;
            break;
        }
        return ret;
    }

    /**
     * Parses a <code>Response</code> for receipt responses.
     * 
     * @param response
     *            The response message.
     * @return A representation of the response.
     */
    public static ItemList parseReceipt(Response response) {
        // Process delivery status messages in undelivered-to
        ItemList v = ServiceFactory.createItemList();
        int statusCode = response.getStatusCode();
        if (204 == statusCode) {
            String undeliveredTo = response.getHeader("undelivered-to");
            if (undeliveredTo != null) {
                int start = 0;
                int index;
                // Splits undelivered-to on commas, lower-casing each address, and handles the last
                // or only entry after the loop. For example, 'A,b' yields 'a' and 'b'; an empty
                // entry between two commas yields an empty string.
                while ((index = undeliveredTo.indexOf(",", start)) != -1) {
                    v.addItem(ServiceFactory.createSubscriber(null, undeliveredTo.substring(
                            start, index).toLowerCase(), null));
                    start = index + 1;
                }
                v.addItem(ServiceFactory.createSubscriber(null, undeliveredTo
                        .substring(start).toLowerCase(), null));
            }
        }
        return v;
    }

    /**
     * Parses a <code>WIMResponse</code> generated by incoming call.
     * 
     * @param response
     *            The response message.
     * @param request
     *            The request message - used to decrypt the message body.
     * @param domain
     *            The domain name (output). This parameter can be null.
     * @return the protocol URI of the calling party
     */
    public static String parseCallIncoming(Response response,
            Message2 request, StringBuffer domain) {
        if (domain != null) {
            // extract the domain from the From field
            String from = response.getHeader("from");
            // When domain is supplied, the from header must be present. The domain is the text
            // before the first '/'; a leading slash or no slash leaves the buffer unchanged.
            int slash = from.indexOf('/', 0);
            if (slash > 0) {
                domain.append(from.substring(0, slash));
            }
        }

        String body = response.getBody();
        if (body == null)
            return null;
        if (request != null) {
            body = decryptBody(request.getBody(), request.getSender(), body);
        }

        // parse protocol URI from body of message
        if (!body.toUpperCase().startsWith("CALL INCOMING: ")) {
            return null;
        }
        String protocolURI;
        int colon = body.indexOf(':');
        if (colon > 0) {
            protocolURI = body.substring(colon + 1).trim();
        } else {
            protocolURI = null;
        }
        return protocolURI;
    }

    /**
     * Parses a <code>WIMResponse</code> generated by call status.
     * 
     * @param response
     *            The response message.
     * @param request
     *            The request message - used to decrypt the message body.
     * @param status
     *            The call status (output). This parameter cannot be null.
     * @param domain
     *            The domain name (output). This parameter can be null.
     * @return true if the status message indicates the call has been cancelled,
     *         false otherwise.
     */
    public static boolean parseCallStatus(Response response,
            Message2 request, StringBuffer status, StringBuffer domain) {
        if (domain != null) {
            // extract the domain from the From field
            String from = response.getHeader("from");
            int slash = from.indexOf('/', 0);
            if (slash > 0) {
                domain.append(from.substring(0, slash));
            }
        }
        String body = response.getBody();
        if (body == null)
            return false;
        if (request != null) {
            body = decryptBody(request.getBody(), request.getSender(), body);
        }
        // determine if we are OK (the status is in the first line)
        if (body.toUpperCase().startsWith("CALL STATUS: 200 OK")) {
            return false;
        }
        // For other statuses, the text after the colon loses its first token before it goes to
        // status; 'Call status: 487 Request Terminated' appends 'Request Terminated'. The result
        // is true even when nothing was appended.
        int colon = body.indexOf(':');
        if (colon > 0) {
            body = body.substring(colon + 1).trim();
            int sp = body.indexOf(' ');
            if (sp > 0) {
                status.append(body.substring(sp + 1).trim());
            }
        }
        return true;
    }

    /**
     * Parses a <code>WIMResponse</code> generated by an unknown user
     * notification.
     * 
     * @param response
     *            The response message.
     * @param request
     *            The request message - used to decrypt the message body.
     * @param domain
     *            The domain name (output). This parameter can be null.
     * @return user address parsed out of the call from response or null if
     *         address could not be found
     */
    public static String parseUnknownUser(Response response,
            Message2 request, StringBuffer domain) {
        if (domain != null) {
            // extract the domain from the From field
            String from = response.getHeader("from");
            int slash = from.indexOf('/', 0);
            if (slash > 0) {
                domain.append(from.substring(0, slash));
            }
        }
        String body = response.getBody();
        if (body == null)
            return null;
        if (request != null) {
            body = decryptBody(request.getBody(), request.getSender(), body);
        }
        // The prefix check ignores case; 'Unknown user: bob' returns 'bob'.
        if (!body.toLowerCase().startsWith("unknown user:")) {
            return null;
        }
        int colon = body.indexOf(':');
        if (colon > 0) {
            return body.substring(colon + 1).trim();
        }
        return null;
    }

    /**
     * Parses a new mail notification.
     * @param request The request message - needed for decoding
     * @param response The response message
     * @return A representation of the response
     */
    public static Cursor2 parseMailNotification(Message2 request,
            Response response) {

        String presentity = response.getHeader("from");
        if (presentity == null)
            throw new StateException("From field can't be NULL");

        /**
         * From field messages are formated as 'user/system'
         */
        String domain = presentity.substring(0, presentity.toLowerCase()
                .indexOf("/system"));

        String body = response.getBody();
        if (request != null) {
            body = decryptBody(request.getBody(), request.getSender(), body);
        }

        Identifiable domain_from = ServiceFactory.createFlag(domain, false);
        Cursor2 cursor = new Cursor2(domain_from);

        /**
         * Cut the 'New mail: ' prefix and split the comma separated fields
         */
        try {
            // The expected body is 'New mail: <int>,a,b,c'. Each field keeps its leading comma:
            // 'New mail: 3,x,y,z' sets position 3, first ',x', last ',y' and middle ',z'.
            String idList = body.substring("New mail: ".length());
            int index = idList.indexOf(',');
            int index1 = idList.indexOf(',', index + 1);
            int index2 = idList.indexOf(',', index1 + 1);

            cursor.setPosition(Integer.parseInt(idList.substring(0, index)));
            cursor.setFirst(idList.substring(index, index1));
            cursor.setLast(idList.substring(index1, index2));
            cursor.setMiddle(idList.substring(index2));

        } catch (Exception e) {
            // Any failure, including a null body or fewer than three commas, is only logged. The
            // cursor comes back with the fields set before the failure.
            Logger.error("parseMailNotification "
                    + e.toString());
        }
        return cursor;
    }
}
