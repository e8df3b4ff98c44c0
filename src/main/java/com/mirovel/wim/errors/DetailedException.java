/*
 * ServiceException that carries a detail string next to the message, both set at construction.
 */
package com.mirovel.wim.errors;

public final class DetailedException extends ServiceException {
	private String detail;

	public DetailedException(String detail, String message) {
		super(message);
		this.detail = detail;
	}

	public final String getDetail() {
		return detail;
	}

}
