/*
 * WimException subtype with message and no-message constructors and no extra state.
 */
package com.mirovel.wim.errors;

public final class ConflictException extends WimException {
	public ConflictException(String message) {
		super(message);
	}

    public ConflictException() {
    }
}
