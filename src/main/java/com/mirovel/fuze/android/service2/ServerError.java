/*
 * Pulls message, code and user id out of a JSON error string by plain text search, without a JSON
 * parser. Each field is found from the first occurrence of its key and then the colon after it. A
 * field that is not found stays null, or 0 for code. The owning ServerResponse is kept in parent.
 */
package com.mirovel.fuze.android.service2;

final class ServerError {

	private String message;
	private int code;
	private String userId;

	final ServerResponse parent;

	public ServerError(final ServerResponse _parent,
			final String jsonString) {
		parent = _parent;
		// Message
		int index = jsonString.indexOf("message");
		if (index != -1) {
			index = jsonString.indexOf(":", index);
			if (index != -1) {
				index = jsonString.indexOf("\"", index);
				if (index != -1) {
					// The message runs to the next double quote. For ": \"Bad login\"" the result
					// is "Bad login".
					final int closingIndex =
							jsonString.indexOf("\"", ++index);
					if (closingIndex != -1) {
						message = jsonString.substring(index, closingIndex);
					}
				}
			}
		}

		// Code
		index = jsonString.indexOf("code");
		if (index != -1) {
			index = jsonString.indexOf(":", index);
			if (index != -1) {
				String temp = jsonString.substring(index + 1)
						.trim();
				String chars = "";
				// Only leading digits are taken, so ": 401," gives 401. A quoted or negative value
				// gives "", the parse fails, and code stays 0.
				for (int i = 0; i < temp.length(); i++) {
					final char ch = temp.charAt(i);
					if (Character.isDigit(ch)) {
						chars += ch;
					} else {
						break;
					}
				}

				try {
					code = Integer.parseInt(chars);
				} catch (NumberFormatException ex) {
				}
			}
		}

		// User id
		index = jsonString.indexOf("user_id");
		if (index != -1) {
			index = jsonString.indexOf(":", index);
			if (index != -1) {
				final String temp =
						jsonString.substring(index + 1).trim();
				StringBuffer chars = new StringBuffer();
				for (int i = 0; i < temp.length(); i++) {
					final char ch = temp.charAt(i);
					if (Character.isDigit(ch)) {
						chars.append(ch);
					} else {
						break;
					}
				}

				userId = chars.toString();
			}
		}
	}

	public final String getMessage() {
		return message;
	}

	public final int getCode() {
		return code;
	}

	public final String getUserId() {
		return userId;
	}
}
