/*
 * Turns chat responses into model objects. parseChatType classifies a response, and the matching
 * parse method reads the room id, room type and user headers into an Owner and an Endpoint built
 * by ServiceFactory. Every parse method calls this class's own checkResponse overloads, which hide
 * the inherited ones for unqualified calls here. So 401, 403 and 404 are rejected with
 * ServiceException first. parseMessage decrypts message text with the body and sender values that
 * AuthCommands.handleLoginResponse leaves on the Message2.
 */
package com.mirovel.wim.api;

import com.mirovel.wim.errors.ServiceException;
import com.mirovel.wim.meeting.MessageHandler;
import com.mirovel.wim.model.Endpoint;
import com.mirovel.wim.model.Message2;
import com.mirovel.wim.model.Owner;
import com.mirovel.wim.model.ServiceFactory;

public final class ChatCommands extends ResponseChecks {
	/**
	 * Protocol names matched against response actions, commands and headers. GET_ACTION and
	 * GET_ROOM_ACTION share the value "get".
	 */
	protected static String JOIN_ACTION = "join";
	protected static String BATCH_JOIN_ACTION = "batchjoin";
	protected static String LEAVE_ACTION = "leave";
	protected static String INVITE_ACTION = "invite";
	protected static String SEND_ACTION = "send";
	protected static String LIST_ACTION = "list";
	protected static String SEARCH_ACTION = "search";
	protected static String GET_ACTION = "get";
	protected static String COUNT_ACTION = "count";
	protected static String NOTIFICATION = "notification";
	protected static String GET_ROOM_ACTION = "get";
	protected static String INVITED = "invited";
	protected static String KICKED = "kicked";
	protected static String DESCRIPTION = "description";
	protected static String FROM = "from";
	protected static String TO = "to";
	protected static String ROOM_TYPE = "room-type";
	protected static String ROOM_ID = "roomid";
	protected static String FILTER_NAME = "filter-name";
	protected static String USER = "user";
	protected static String LIMIT = "limit";
	protected static String CONTENT_TYPE = "content-type";
	protected static String START_TIME = "start-time";
	protected static String END_TIME = "end-time";
	protected static String TOTAL_COUNT = "total-count";
	protected static String AH = "ah";
	protected static String PUBLIC_ROOM = "pub";

	public static int parseChatType(Response response) {
		// The result stays -1 unless the status is 200 or 204 and the object type is "chat". A
		// "notification" action maps by command: join gives 1, leave 2, invite 4. The actions
		// "get", "invited" and "kicked" give 5, 3 and 6. For example, a 204 notification with
		// command "leave" gives 2, while a 200 with action "send" gives -1.
		int lastChatType = -1;
		int code = response.getStatusCode();
		if ((code == 200 || code == 204)
				&& "chat".equals(response.getObjectType())) {
			String action = response.getAction();
			if ((ChatCommands.NOTIFICATION).equals(action)) {
				String command = response.getCommand();
				if ((ChatCommands.JOIN_ACTION).equals(command)) {
					lastChatType = 1;
				} else if ((ChatCommands.LEAVE_ACTION).equals(command)) {
					lastChatType = 2;
				} else if ((ChatCommands.INVITE_ACTION).equals(command)) {
					lastChatType = 4;
				}
			}
			if (ChatCommands.GET_ROOM_ACTION.equals(action)) {
				lastChatType = 5;
			} else if ((ChatCommands.INVITED).equals(action)) {
				lastChatType = 3;
			} else if (ChatCommands.KICKED.equals(action)) {
				lastChatType = 6;
			}
		}
		return lastChatType;
	}

	public static Endpoint parseMessage(Message2 message,
			Response response) {
		checkResponse(response, "chat",ChatCommands.GET_ROOM_ACTION);
		// sender and body stay empty strings unless the body parses as a line named "msg".
		String sender = "";
		String body = "";
		String id = response.getHeader(ChatCommands.ROOM_ID);

		String text = response.getBody();
		if (text == null)
			text = "";
		String type = response.getHeader(ChatCommands.ROOM_TYPE);
		MessageLine msg = MessageLine.parse(text.trim());
		
		// The sender comes from the line's "from" attribute and the text from its value. The text
		// is decrypted only when a message is given; with a null message it is kept as received.
		if (msg != null && msg.getName().equals("msg")) {
			sender = (String) msg.getAttributes().get("from");
			body = msg.getValue();
			if(message != null)
				body = MessageHandler.decryptBody(message.getBody(), message.getSender(), body);
		}

		Owner token = ServiceFactory.createOwner(id);
		// Room type "pub" sets level 0 and any other value sets level 1. Without the header, the
		// level stays as createOwner left it. Every parser below repeats this rule.
		if (type != null) {
			if (type.equals(ChatCommands.PUBLIC_ROOM))
				token.setLevel(0);
			else
				token.setLevel(1);
		}
		Endpoint channel = ServiceFactory.createEndpoint(sender , body, token);
		// The label comes from the filter-name header and may be null.
		channel.setLabel(response.getHeader(ChatCommands.FILTER_NAME));
		return channel;
	}

	/**
	 * Join notification, type 1 in parseChatType.
	 */
	public static Endpoint parseJoin(Response response) {
		checkResponse(response, "chat", ChatCommands.JOIN_ACTION, ChatCommands.NOTIFICATION);
		String id = response.getHeader(ChatCommands.ROOM_ID);
		String user = response.getHeader(ChatCommands.USER);

		String type = response.getHeader(ChatCommands.ROOM_TYPE);

		Owner token = ServiceFactory.createOwner(id);
		if (type != null) {
			if (type.equals(ChatCommands.PUBLIC_ROOM))
				token.setLevel(0);
			else
				token.setLevel(1);
		}
		// The joining user becomes the endpoint name, and the text is null.
		return ServiceFactory.createEndpoint(user, null, token);
	}

	/**
	 * Leave notification, type 2 in parseChatType.
	 */
	public static Endpoint parseLeave(Response response) {
		checkResponse(response, "chat", ChatCommands.LEAVE_ACTION, ChatCommands.NOTIFICATION);
		String id = response.getHeader(ChatCommands.ROOM_ID);
		String user = response.getHeader(ChatCommands.USER);
		String type = response.getHeader(ChatCommands.ROOM_TYPE);

		Owner token = ServiceFactory.createOwner(id);
		if (type != null) {
			if (type.equals(ChatCommands.PUBLIC_ROOM))
				token.setLevel(0);
			else
				token.setLevel(1);
		}
		return ServiceFactory.createEndpoint(user, null, token);
	}

	public static Endpoint parseInvite(Response response) {
		checkResponse(response, "chat", ChatCommands.INVITE_ACTION, ChatCommands.NOTIFICATION);
		String sender = response.getHeader(ChatCommands.FROM);
		String id = response.getHeader(ChatCommands.ROOM_ID);
		String type = response.getHeader(ChatCommands.ROOM_TYPE);
		Owner token = ServiceFactory.createOwner(id);
		if (type != null) {
			if (type.equals(ChatCommands.PUBLIC_ROOM))
				token.setLevel(0);
			else
				token.setLevel(1);
		}
		// The inviter comes from the "from" header and has no name.
		return ServiceFactory.createEndpoint(null, sender, token);
	}

	public static Endpoint parseInvited(Response response) {
		checkResponse(response, "chat", ChatCommands.INVITED);
		String id = response.getHeader(ChatCommands.ROOM_ID);
		String type = response.getHeader(ChatCommands.ROOM_TYPE);
		String user = response.getHeader(ChatCommands.USER);
		Owner token = ServiceFactory.createOwner(id);
		if (type != null) {
			if (type.equals(ChatCommands.PUBLIC_ROOM))
				token.setLevel(0);
			else
				token.setLevel(1);
		}
		// Unlike join and leave, the text here is an empty string rather than null.
		return ServiceFactory.createEndpoint(user, "", token);
	}

	/**
	 * Only the room Owner and its level are returned; no user header is read.
	 */
	public static Owner parseKicked(Response response) {
		checkResponse(response, "chat", ChatCommands.KICKED);
		String id = response.getHeader(ChatCommands.ROOM_ID);
		String type = response.getHeader(ChatCommands.ROOM_TYPE);
		Owner token = ServiceFactory.createOwner(id);
		if (type != null) {
			if (type.equals(ChatCommands.PUBLIC_ROOM))
				token.setLevel(0);
			else
				token.setLevel(1);
		}
		return token;
	}

	/**
	 * Runs before the inherited name checks, so these three statuses always surface as
	 * ServiceException with the status message.
	 */
	protected static void checkStatus(Response response) {
		int code = response.getStatusCode();
		if (code == 403 || code == 401 || code == 404) {
			throw new ServiceException(response.getStatusMessage());
		}
	}

	/**
	 * Both overloads run checkStatus first and then delegate to the ResponseChecks version.
	 */
	protected static void checkResponse(Response response, String service, String action, String command) {
		checkStatus(response);
		ResponseChecks.checkResponse(response, service, action, command);
	}

	protected static void checkResponse(Response response, String service, String action) {
		checkStatus(response);
		ResponseChecks.checkResponse(response, service, action);
	}
}
