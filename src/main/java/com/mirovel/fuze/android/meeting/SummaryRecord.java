/*
 * Response holding a kind code, a message, an item Vector kept as passed in, and a Timestamp
 * parsed from token, left null when token is null.
 */
package com.mirovel.fuze.android.meeting;

import com.mirovel.wim.model.Response;

import java.util.Vector;

public final class SummaryRecord implements Response {

	public SummaryRecord(byte kind, String token, String message, Vector items) {

		this.kind = kind;

		if (token != null)

			this.timestamp = new Timestamp(token);

		this.text = message;

		this.items = items;
	}


	private Timestamp timestamp;

	private String text;

	private byte kind;

	private Vector items;
}
