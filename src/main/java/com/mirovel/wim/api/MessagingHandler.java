/*
 * Parses messaging responses from the server into model objects. decrypt restores message text,
 * passing the request's body and sender to CipherUtil. parseMessages handles three shapes of a
 * get-messaging response: a 204 that may be a receipt, a single message described by headers, or a
 * multipart body split by the content-type boundary. Receipt entries go into the caller's
 * delivstatus vector and the rest become Peer entries in the returned Roster. parseTypingResponse
 * and getPacketId each read a single header.
 */
package com.mirovel.wim.api;

import com.mirovel.wim.crypto.CipherUtil;
import com.mirovel.wim.errors.StateException;
import com.mirovel.wim.model.Factory;
import com.mirovel.wim.model.Message2;
import com.mirovel.wim.model.Peer;
import com.mirovel.wim.model.Roster;

import java.io.UnsupportedEncodingException;
import java.util.Vector;

/**
 * Helper class to generate, parse and manipulate messaging packages.
 */
public class MessagingHandler extends ResponseChecks {
	
	/**
	 * Decrypts a message body; returns the body unchanged when nothing was decrypted.
	 */
	public static String decrypt(String sessionID, String from, String body) {
		// A null body returns null before any byte conversion.
		if (null==body)
			return null;
		
		byte[] in = null;
		try {
			in = body.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			in = body.getBytes();
		}
		
		// A null result, or the very same array, means nothing was decrypted, so the original
		// string is returned without re-decoding.
		byte[] out = CipherUtil.decrypt(sessionID, from, in);
		if (out==null || out == in) {
			return body;
		}
		
		String decoded_body = null;
		try {
			decoded_body = new String(out, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			System.err.println(e);
			decoded_body = new String(out);
		}
		
		return decoded_body;
	}
	
    /**
     * Split list of addresses into a vector
     * @param from
     * @return Vector of Strings
     */
    private static Vector splitAddresses(String from) {
    	
        // spit addresses into a vector
        Vector v = new Vector();
        // Splits on every comma without trimming: "a,b," yields "a", "b" and "". The last piece is
        // always added, so input with no comma yields one element.
        int index = from.indexOf(',');
        String tmp = from;
        while (index >= 0) {
            v.addElement(tmp.substring(0, index));
			tmp = tmp.substring(index + 1);
			index = tmp.indexOf(',');
        }
        v.addElement(tmp);
        return v;
    }

    /**
     * Parses the response to collect new messages from the server.
     * 
     * @param request
     *            The original request message.
     * @param response
     *            The response message.
     * @param delivstatus
     *            The vector to be filled with DELIVERY_STATUS message.<br>
     *            It can be <b>null</b>.
     */
    public static Roster parseMessages(Message2 request, Response response,
            Vector delivstatus) {

        // response to get messaging
        checkResponse(response, "messaging",
        		"get");

        Roster set = Factory.createRoster();

        // A 204 carries no message. When it has both message-class and from headers, it is
        // recorded as a receipt if delivstatus was given, and the empty Roster is returned.
        if (204 == response.getStatusCode()) {
        	if (delivstatus!=null && response.getHeader("message-class") != null && response.getHeader("from") != null)
            delivstatus.addElement(parseReceipt(response));
			return set;
        } 

        // parse response
        String from = response.getHeader("from");
        if (from != null) {
            // single message
            String timeStamp = response.getHeader("time-stamp");
            String type = response.getHeader("message-class");
            // Any message-class other than meeting-invitation marks a receipt rather than a
            // message, so no Peer is created.
            if (type != null
                    && (type == null || !type
                            .equals("meeting-invitation"))) {
            	
            	if (delivstatus!=null)
            	delivstatus.addElement(parseReceipt(response));
				return set;
			}

            String addr = response.getHeader("message-id");

			String body = response.getBody();
			if (request!=null) {
				
				body = decrypt(request.getBody(), request.getSender(), body);
			}
			
			Peer message = Factory.createPeer(from.toLowerCase(), body.trim(), timeStamp);
            message.setAddress(addr);

            String requestReceipt = response.getHeader("return-read-receipt");
            if ("yes".equals(requestReceipt)) {
                message.disconnect();
            }
            set.addPeer(message);
        } else {
            // multiple messages
            String contentType = response
                    .getHeader("content-type");
            if (contentType == null)
                throw new StateException("Missing 'content-type' heaher");

            // get delemiter
            String delimiter = contentType.substring(contentType
                    .indexOf("boundary=") + "boundary=".length());

            // Each pass handles one part starting at start. Header offsets are searched from start
            // and may land in a later part, which is why they are compared with the next boundary
            // or with next before use.
            int start = 0;
			String body = response.getBody();
			while (start!=-1)	{
                int nextFrom = body.indexOf("From:", start);
                from = body.substring(nextFrom + "From:".length(), body.indexOf("\r\n", nextFrom));
                int next = body.indexOf("\r\n\r\n", nextFrom);
                String timeStamp = body.substring(body.indexOf("time-stamp:", start) + "time-stamp:".length(), next);
                int msgClass = body.indexOf("message-class", start);
                int referId = body.indexOf("refer-id", start);
                int msgAddr = body.indexOf("message-id", start);
                int readRecptId = body.indexOf("return-read-receipt", start);
                // Searching from start plus the delimiter length skips the boundary just passed. A
                // result of -1 makes this the last part.
                start = body.indexOf(delimiter, start + delimiter.length());

                // A message-class inside this part marks a receipt: "delivery-receipt" gives kind
                // 5 and anything else gives 6, with refer-id and the comma-split sender list.
                // continue skips creating a Peer.
                if (msgClass != -1 && (start==-1 || msgClass <= start)){
					if (delivstatus!=null && msgClass !=-1 && (start==-1 || msgClass <start)){
                        delivstatus.addElement(Factory.createResponse(
                        		(body.substring(msgClass + "message-class".length() + 1, body.indexOf("\r\n", msgClass))).equals("delivery-receipt") ? 
                                (byte) 5 : (byte) 6,
                                timeStamp, 
                                body.substring(referId + "refer-id".length() + 1, body.indexOf("\r\n", referId)),
                                splitAddresses(from)));
					}
                    continue;
                }

                String mime = null;
	
                // next pointed at the blank line; adding four moves it to the first body
                // character. The body ends two characters before the next boundary, dropping the
                // CRLF in front of it.
                next+="\r\n\r\n".length();
                if (start != -1) 
                	mime = body.substring(next, start - "\r\n".length());
                else 
                	mime = body.substring(next);
                
    			String addr = null;
                // message-id counts only if it lies in this part's headers, before next.
                if (msgAddr != -1 && msgAddr < next) 
                	addr =  body.substring(msgAddr +"message-id".length() + 1, body.indexOf("\r\n", msgAddr));
                
				if (request!=null) {
					mime = decrypt(request.getBody(), request.getSender(), mime);
				}
				
				Peer message = Factory.createPeer(from.toLowerCase(), mime, timeStamp);
				
                message.setAddress(addr);
                
				// The same range check applies to return-read-receipt; a trimmed value of "yes"
				// calls disconnect on the Peer.
				if (readRecptId != -1 && readRecptId < next) 
					if ("yes".equals(body.substring(readRecptId 
							+ "return-read-receipt".length() + 1, body.indexOf("\r\n", readRecptId)).trim())) 
						message.disconnect();
				
                set.addPeer(message);
			}
		}
		return set;
    }

	/**
	 * Parses the response to delivery status messages
	 * @param response
	 * @return the delivery or read receipt
	 */
    private static com.mirovel.wim.model.Response parseReceipt(Response response) {
        // Both callers reach this only when message-class and from are non-null, which type.equals
        // and splitAddresses depend on.
        String from = response.getHeader("from");
       	String timeStamp  = response.getHeader("time-stamp");
        String type = response.getHeader("message-class");
        return Factory.createResponse(
               (type.equals("delivery-receipt")) ? 
               (byte) 5 : (byte) 6,
               timeStamp,
               response.getHeader("refer-id"),
               splitAddresses(from));
    }

    /**
     * Parses the response to posting a typing notification.
     * 
     * @param response
     *            The response message.
     * @return whether the notification affects (starts or stops) the remote
     *         user's typing state
     */
    public static boolean parseTypingResponse(Response response) {

        // response to typing
        checkResponse(response, "messaging",
                "typing");
        // Any status other than 200 throws with the status text. The result is true only when
        // content-type, lower-cased, equals "start".
        if (200 != response.getStatusCode()) {
            throw new StateException(response.getStatusMessage());
        }
        String imtype = response.getHeader("content-type");
        return (imtype != null && imtype.toLowerCase().equals(
                "start"));
    }

	/**
	 * Gets the "spacket-id" header to identify the response object.
	 * 
	 * @return "spacket-id" value as string
	 */
	public static String getPacketId(Response response) {
		
		// Returns null when the header is absent.
		return response.getHeader("spacket-id");
	}
}
