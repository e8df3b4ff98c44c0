/*
 * Peer identified by key, returned as address, and label, returned as nickname, with a Timestamp
 * date; setAddress stores a separate token that only equals reads.
 */
package com.mirovel.fuze.android.meeting;

import com.mirovel.wim.model.Peer;
import com.mirovel.wim.model.Tag;

public class ResourceEntry implements Peer {

	public ResourceEntry(String key, Tag state, String label) {

		this.key = key;

		// The Tag must be a Timestamp or this throws ClassCastException.
		this.date = (Timestamp) state;

		this.label = label;
	}


	public ResourceEntry(String key, String label, String timestamp) {

		this.key = key;

		this.label = label;

		// A null timestamp string gives the current time; a malformed one also falls back to now
		// inside Timestamp.
		if (timestamp != null) {

			date = new Timestamp(timestamp);
		}
		else {
			date = new Timestamp();
		}
	}


	protected String key;

	protected Timestamp date;

	protected String label;

	private boolean closed;

	protected byte state;


	private boolean isActive() { return state != 0; }


	public final String getAddress() { return key; }

	public final String getNickname() { return label; }


	public final void setAddress(String y) { token = y; }

	private String token;

	private boolean initialized = false;


	public boolean equals(Object obj) {

		boolean result = false;

		if (!(obj instanceof ResourceEntry)) {

			result = false;
		}
		else {
			ResourceEntry other = (ResourceEntry) obj;

			// If either token is unset, entries are equal only when both are unset, keys match and
			// Object.equals holds, which means the same instance.
			if (other.token == null || token == null)

				result = other.token == null && token == null ? other.key.equals(key) && super.equals(obj) : false;
			else

					result = isActive() && !other.isActive() || (!isActive() && other.isActive()) ? false : other.token.equals(token) && other.key.equals(key);
		}

		return result;
	}


	public final void disconnect() { closed = true; }

}
