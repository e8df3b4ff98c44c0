/*
 * WimException subtype that carries only an optional message.
 */
package com.mirovel.wim.errors;

public final class AccessException extends WimException {
    public AccessException(String message) {
        super(message);
    }

    public AccessException() {
    }

}
