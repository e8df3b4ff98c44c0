/*
 * WimException subtype that holds nothing beyond its optional message.
 */
package com.mirovel.wim.errors;

public final class NotFoundException extends WimException {
	public NotFoundException(String message) {
		super(message);
	}

	public NotFoundException() {
	}
}
