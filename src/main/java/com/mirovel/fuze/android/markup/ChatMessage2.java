package com.mirovel.fuze.android.markup;

import java.io.Serializable;

/**
 * One in-meeting chat line: sender, recipient, text and type ("massMessage" or
 * "privateMessage").
 */
public final class ChatMessage2 implements Serializable {

	private String sender;
	private String recipient;
	private String text;
	/**
	 * Defaults to massMessage until a recipient or a type is set.
	 */
	private String type = "massMessage";

	public final String getSender() {
		return sender;
	}

	public final String getFrom() {
		return getSender();
	}

	public final String getSenderId() {
		return getSender();
	}

	public final void setSender(String sender) {
		this.sender = sender;
	}

	public final String getRecipient() {
		return recipient;
	}

	public final String getReceiver() {
		return getRecipient();
	}

	public final String getTo() {
		return getRecipient();
	}

	/**
	 * A recipient switches the type to privateMessage, and null switches back to massMessage.
	 * Either way, a type set earlier through setType is overwritten.
	 */
	public final void setRecipient(String recipient) {
		if (recipient != null) {
			type = "privateMessage";
		} else {
			type = "massMessage";
		}
		this.recipient = recipient;
	}

	public final void setReceiver(String receiver) {
		setRecipient(receiver);
	}

	public final String getType() {
		return type;
	}

	public final void setType(String type) {
		this.type = type;
	}

	public final String getText() {
		return text;
	}

	public final String getBody() {
		return getText();
	}

	public final void setText(String text) {
		this.text = text;
	}
}
