package com.mirovel.wim.api;

import com.mirovel.wim.errors.StateException;
import com.mirovel.wim.model.Dispatcher;
import com.mirovel.wim.model.Factory;
import com.mirovel.wim.model.Item;
import com.mirovel.wim.model.ItemList;
import com.mirovel.wim.model.Visitor;

import java.util.Hashtable;

/**
 * Helper class for the parsing <code>WIMResponse</code> messages related to
 * presence information.
 */
public final class PresenceHandler extends ResponseChecks {

	/**
	 * Parses a <code>WIMResponse</code> containing presence information.
	 * 
	 * @param response
	 *            The response message.
	 * @return an information factory containing the parsed presence info
	 */
	public static Visitor parseProperties(Response response) {

		// response to properties
		checkResponse(response, "presence",
				"properties", "get");
		Visitor presence;
		// 204 means no properties and gives an empty visitor; any status other than 200 or 204
		// throws.
		if (204 == response.getStatusCode()) {
			presence = Factory.createVisitor();

		} else if (200 == response.getStatusCode()) {
			String body = response.getBody();
			// parse body: each line represents a property
			presence = Factory.createVisitor();
			String presentity = null;
			String text = null;
			int startIndex = 0;
			// Only lines ended by '\n' are parsed, so text after the last newline is ignored.
			// Lines are trimmed, so CRLF endings also work.
			int index = body.indexOf("\n");
			ItemList itemSet = null;
			while (index >= 0) {
				String line = body.substring(startIndex, index).trim();
				MessageLine mline = MessageLine.parse(line);
				if (mline == null) {
					// A single line that MessageLine cannot parse aborts the whole response.
					throw new StateException();
				} else if (mline.getName().equalsIgnoreCase(
						"Presentity")) {
					// A Presentity line closes the previous block, whose items are flushed as one
					// dispatcher before the new block starts.
					if (presentity != null) {
						Dispatcher info = Factory.createDispatcherFor(
                            presentity.toLowerCase(), itemSet);
						if (text != null)
							info.setText(text);
						presence.visit(info);
					}

					itemSet = Factory.createItemList();
					presentity = mline.getValue();
					text = null;
				} else if (presentity != null) {
					Item item = Factory.createItem();
					Hashtable attrSet = mline.getAttributes();
					String valueType = (String) attrSet.get("value-type");
					if (valueType != null) {
						item.setKind(valueType);
					}
					String status = (String) attrSet.get("status");
					if (status != null) {
						item.setNote(status);
					}
					String encoding = (String) attrSet.get("encoding");
					if (encoding != null) {
						// The encoding attribute is stored via setStatus, and the status attribute
						// via setNote.
						item.setStatus(encoding);
					}
					// text is overwritten by every property line, with null when the attribute is
					// absent. A block's dispatcher therefore gets the text of the last property
					// line read before it is flushed.
					text = (String) attrSet.get("text");
					item.setName(mline.getName());
					item.setValue(mline.getValue());
					itemSet.addItem(item);
				}
				startIndex = index + 1;
				index = body.indexOf("\n", startIndex);
			}
			// The final block has no Presentity line after it, so it is flushed here.
			if (presentity != null) {
				Dispatcher info = Factory.createDispatcherFor(
						presentity.toLowerCase(), itemSet);
				if (text != null)
					info.setText(text);
				presence.visit(info);
			}
		} else {
			throw new StateException(response.toString());
		}
		return presence;
	}

	/**
	 * Prepares an request to change user's presence info.
	 * 
	 * @param sessionId
	 *            session id (needed - always)
	 * @param items
	 *            presence properties.
	 * @return a new request message.
	 */
	public static RequestPacket buildSetPropertiesRequest(String sessionId,
			ItemList items) {
		RequestPacket request = PacketFactory.newPacket();
		request.setPathParameters("presence",
				"properties", "set");
		// set cookie
		request.setCookie(sessionId);

		// build request content
		StringBuffer content = new StringBuffer();
		// Each item becomes 'name[;require-subscription=yes|no]:kind' plus CRLF. For example, name
		// 'online-status', value 'online' and kind 'string' give
		// 'online-status;require-subscription=no:string'.
		for (int i = 0; i < items.size(); i++) {
			Item item = items.itemAt(i);
			content.append(item.getName());
			String requireSub = item.getValue();
			if (requireSub != null) {
				content
						.append(";require-subscription=")
						.append(requireSub.equals("yes") ? "yes" : "no");
			}
			content.append(":" + item.getKind()).append("\r\n");
		}
		request.setBody2(content.toString());
		request.setBody("SetPropertyList Request");
		return request;
	}

	/**
	 * Checks the presence properties response for errors.
	 * 
	 * @param response
	 *            the response
	 * @throws StateException
	 *             if the response status is not 204
	 */
	public static void checkSetPropertiesResponse(Response response) {

		// response to properties
		checkResponse(response, "presence",
				"properties", "set");
		// Only 204 counts as success for a set; even 200 throws.
		if (204 != response.getStatusCode()) {
			throw new StateException(response.toString());
		}
	}
}
