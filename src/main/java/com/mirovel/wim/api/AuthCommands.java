/*
 * Builds the login request from a Message2 and the server's challenge response, then reads the
 * login, logout, resume and storage-policy replies and turns error statuses into exceptions. Login
 * takes two steps. buildLoginRequest encodes the password with the server's client-channel header.
 * handleLoginResponse accepts a 204, stores the cookie as the message subject, and stores a value
 * derived from the message body as the message sender. When the message status is "RSA", each
 * reply is checked against the ldapauthentication service name, otherwise against authentication.
 */
package com.mirovel.wim.api;

import com.mirovel.wim.crypto.CipherUtil;
import com.mirovel.wim.crypto.Transformer;
import com.mirovel.wim.errors.CodedException;
import com.mirovel.wim.errors.ProtocolException;
import com.mirovel.wim.errors.StateException;
import com.mirovel.wim.errors.WimException;
import com.mirovel.wim.model.Message2;
import com.mirovel.wim.model.StringMap;

/**
 * The AuthCommands class provides basic 
 * management of authentication requests and 
 * responses. This includes validation and 
 * session establishment.
 *
 */
public final class AuthCommands extends ResponseChecks {

	
	public static RequestPacket buildLoginRequest(Message2 message, Response response, boolean isStateful) {
		if ("RSA".equals(message.getStatus())) {
			checkResponse(response, "ldapauthentication", "login");
		} else {
			checkResponse(response, "authentication", "login");
		}
		String info = response.getHeader("info-message");
		// A 402 reply to the challenge stops here with code 1 and the server's info-message as the
		// text.
		if (402 == response.getStatusCode()) {
			throw new CodedException(info, 1);
		}
		
		// The challenge is required because the password is transformed with it below, so a
		// missing header ends in IllegalArgumentException.
		String clientChannel = response.getHeader("client-channel");
		if(clientChannel == null)
			throw new IllegalArgumentException("Header field 'client-channel' cann't be NULL!");
		
		RequestPacket packet = PacketFactory.newPacket();
		packet.setCommand("authentication", "login");
		packet.setHeader("user", message.getCode());
		String encryptionChannel = message.getBody();
		packet.setHeader("encryption-channel", encryptionChannel);
		// Only a status of exactly "PLAIN" selects PLAIN; every other status, "RSA" included,
		// selects MD5. The same name picks the Transformer used on the password.
		String authenticate = "MD5";
		if ("PLAIN".equals(message.getStatus())) {
			authenticate = "PLAIN";
		}
		packet.setHeader("authenticate", authenticate);
		Transformer cipher = CipherUtil.createCipher(authenticate);
		message.getCode();
		clientChannel = cipher.transform(message.getPassword(), clientChannel);
		packet.setHeader("client-channel", clientChannel);
		
		if (isStateful) {
			packet.setHeader("session-type", "VARIABLE");
		}
		packet.setHeader("capabilities", "mdc");

		if (message.getPayload() != null) {
			packet.setHeader("device-id", message.getPayload());
		}
		String phoneType = (String) message.getAttribute("product type");
		if (phoneType != null) {
			packet.setHeader("product-type", phoneType);
		}
		String timeout = (String) message.getAttribute("connection-timeout");
		if (timeout != null) {
			packet.setHeader("connection-timeout", timeout);
		}
		String expiryTime = (String) message.getAttribute("expiration-time");
		if (expiryTime != null) {
			packet.setHeader("expiration-time", expiryTime);
		}
		packet.setBody("Login Request, MeetChallenge");
		return packet;
	}

	public static boolean handleLoginResponse(Message2 message,
			Response response, StringBuffer info, StringBuffer user,	StringBuffer meeting) {
		// isFree is true only for a 204 whose subscription-state header equals "free" ignoring
		// case, so "FREE" also gives true.
		boolean isFree = false;
		if ("RSA".equals(message.getStatus())) {
			checkResponse(response, "ldapauthentication", "login");
		} else {
			checkResponse(response, "authentication", "login");
		}
		String value = response.getHeader("info-message");
		// The info text is appended before the status switch, so the caller gets it even when the
		// call throws.
		if (value != null) {
			info.append(value);
		}
		switch (response.getStatusCode()) {
		// The status codes map as follows: 202 gives code 3 with no message, 402 code 1, 403 code
		// 3 with the body as message, 410 code 2, 418 code 5, and 419 code 4. 401 and unknown
		// statuses use the one-argument constructor, so their code is 0. For 402, 410, 418 and 419
		// the message is the info-message header, which may be null.
		case 202:
			throw new CodedException(null, 3);
		case 204:
			// The cookie becomes the message subject and is used as the key for the channel check
			// and the derivation below, so it must be present.
			value = response.getHeader("set-cookie");
			if (value == null)
				throw new IllegalArgumentException("Cookie cannot be NULL!");
			message.setSubject(value);
			value = response.getHeader("subscription-state");
			isFree = (value != null && (value.toLowerCase()).equals("free"));

			value = response.getHeader("user-id");
			if (value == null)
				value = message.getCode();
			user.append(value);
			// Stores the user name returned by the server
			message.setAttribute("real_username", value);
			value = response.getHeader("meeting-id");
			if (value != null) 
				meeting.append(value);
			// Unless the message body, sent earlier as encryption-channel, is "PLAIN", the
			// server's client-channel is verified with the password and cookie, and a mismatch
			// throws code 1. On success the body is transformed with the password and cookie, and
			// the result is stored as the message sender, which ChatCommands.parseMessage later
			// hands to MessageHandler.decryptBody. A null cipher skips this.
			if (!"PLAIN".equals(message.getBody())) {

				value = response.getHeader("client-channel");

				Transformer cipher = CipherUtil.createCipher(message
						.getStatus());
				if (cipher != null) {
					message.getCode();
					if (!cipher.verify(message.getPassword(), message
							.getSubject(), value)) {
						throw new CodedException("aa", 1);
					} else {
						message.getCode();
						String data = message.getBody();
						data = cipher.transformWithKey(message.getPassword(),
								message.getSubject(), data);
						message.setSender(data);
					}
				}
			}
			return isFree;
		case 401:
			value = response.getStatusMessage();
            throw new CodedException(value);
		case 402:
			throw new CodedException(value, 1);
		case 403:
			value = response.getBody();
			throw new CodedException(value, 3);
		case 410:
			throw new CodedException(value, 2);
		case 418:
			throw new CodedException(value, 5);
		case 419:
			throw new CodedException(value, 4);
		default:
			value = response.getStatusCode() + ": " + response.getStatusMessage();
            throw new CodedException(value);
		}
	}

	public static void checkLogout(Message2 message, Response response) {
		if ("RSA".equals(message.getStatus())) {
			checkResponse(response, "ldapauthentication", "logout");
		} else {
			checkResponse(response, "authentication", "logout");
		}
		if (204 != response.getStatusCode())
			throw new StateException(response.toString());
	}

	public static void checkResume(Message2 message, Response response) {
		if ("RSA".equals(message.getStatus())) {
			checkResponse(response, "ldapauthentication", "resume");
		} else {
			checkResponse(response, "authentication", "resume");
		}
		
		// 401 and 402 become a CodedException with code 0; any other non-204 status becomes a
		// plain WimException.
		if ((401 == response.getStatusCode()) || (402 == response.getStatusCode())) {
			throw new CodedException(response.getStatusMessage());
		}
		
		if(204 != response.getStatusCode())
			throw new WimException(response.getStatusMessage());
	}

	public static StringMap parsePolicies(Response response) {
		checkResponse(response, "storage", "policies", "get");
		StringMap map = null;
		if(504 == response.getStatusCode()) {
			throw new ProtocolException(response.getStatusMessage());
		}
		if (200 == response.getStatusCode()) {
			map = new StringMap();

			String text = response.getBody();

			// Each CRLF-terminated line is trimmed, parsed and stored by name, and a line that
			// does not parse throws StateException. Text after the last CRLF is never read, so
			// "A\r\nB\r\n" gives two entries but "A\r\nB" gives only A.
			int begin = 0;
			int end = text.indexOf("\r\n");
			MessageLine line;
			
			while(end != -1) {
				line = MessageLine.parse(text.substring(begin, end).trim());
				if (line == null)
					throw new StateException();

				map.put(line.getName(), line.getValue());
				begin = end + "\r\n".length();
				end = text.indexOf("\r\n", begin);
			}

		} else if (204 == response
				.getStatusCode()) {
			// 204 means there are no policies and returns an empty map; every other status throws,
			// so the result is never null.
			map = new StringMap();
		} else {
			throw new StateException(response.getStatusMessage());
		}
		return map;
	}

    /**
     * Returns the "tos" header as a number, or -1 if it is missing or not a number.
     */
	public static int parseTosValue(Response response) {
			int value = -1;
			// A null response also yields -1.
			if(response != null){
			String answer = response.getHeader("tos");
			if (answer != null) {
				try {
					value = Integer.parseInt(answer);
				} catch (NumberFormatException ignore) {
				}
			}
			}
			return value;
	}
}
