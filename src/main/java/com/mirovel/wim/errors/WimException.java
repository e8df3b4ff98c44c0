package com.mirovel.wim.errors;

/**
 * Unchecked base of the package's errors; AuthCommands.checkResume throws it directly for non-204
 * statuses.
 */
public class WimException extends RuntimeException {

	public WimException(String message) {
		super(message);
	}

	public WimException() {
		super();
	}
}
