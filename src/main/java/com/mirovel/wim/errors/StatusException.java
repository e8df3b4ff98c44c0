package com.mirovel.wim.errors;

/**
 * RuntimeException outside the WimException tree; ServiceManager throws it when a handler cannot
 * be created.
 */
public final class StatusException extends RuntimeException {
	private int code;

	public StatusException() {
	}

	public StatusException(String message) {
		super(message);
	}

	public StatusException(String message, int statusCode) {
		super(message);
		this.code = statusCode;
	}
}
