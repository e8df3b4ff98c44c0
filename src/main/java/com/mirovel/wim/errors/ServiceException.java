/*
 * Non-final WimException, extended by DetailedException; ChatCommands throws it for 401, 403 and
 * 404.
 */
package com.mirovel.wim.errors;

public class ServiceException extends WimException {
    public ServiceException(String message) {
        super(message);
    }

    public ServiceException() {
    }
}
