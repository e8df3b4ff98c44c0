package com.mirovel.wim.errors;

/**
 * WimException subtype without extra fields, constructed with or without a message.
 */
public final class TimeoutException extends WimException {
        public TimeoutException(String message) {
            super(message);
        }

        public TimeoutException() {
        }

}
