/*
 * WimException with an int code that is 0 unless given; AuthCommands uses codes 1 to 5.
 */
package com.mirovel.wim.errors;

public final class CodedException extends WimException {
	private int code;

	public CodedException() {
	}

	public CodedException(String message) {
		super(message);
	}

	public CodedException(String message, int code) {
		this(message);
		this.code = code;
	}

	public final int getCode() {
		return code;
	}

}
