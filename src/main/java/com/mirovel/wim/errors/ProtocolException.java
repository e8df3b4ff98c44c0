/*
 * WimException that AuthCommands.parsePolicies throws for a 504 status, carrying the status
 * message.
 */
package com.mirovel.wim.errors;

public final class ProtocolException extends WimException {
    public ProtocolException(String message) {
        super(message);
    }

    public ProtocolException() {
    }

}
