package com.mirovel.wim.errors;

/**
 * WimException subtype with an optional message and no other state.
 */
public final class ValidationException extends WimException {
    public ValidationException(String message) {
        super(message);
    }

    public ValidationException() {
    }

}
