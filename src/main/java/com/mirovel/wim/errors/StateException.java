package com.mirovel.wim.errors;

/**
 * WimException that AuthCommands throws for unexpected logout or policy statuses and unparsable
 * policy lines.
 */
public final class StateException extends WimException {

	public StateException() {
		super();
	}

	public StateException(String message) {
		super(message);
	}

}
