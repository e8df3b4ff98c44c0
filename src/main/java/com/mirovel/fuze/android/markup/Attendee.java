package com.mirovel.fuze.android.markup;

import java.io.Serializable;

import com.mirovel.wim.model.Invitation;

/**
 * An invitee: a name with the address the invitation goes to (an email address, a phone number
 * or a telepresence endpoint).
 */
public final class Attendee implements Invitation, Serializable {

	private String status;
	private String id;
	private String name;
	private String address;
	private String type;
	private String info;
	private String label;

	/**
	 * An invitee by id, name and address. The type is "Email".
	 */
	public Attendee(String id, String name, String address) {
		this.id = id;
		this.name = name;
		this.address = address;
		type = "Email";
	}

	/**
	 * An invitee with no id, plus the endpoint info and the label shown for the address.
	 */
	public Attendee(String name, String address, String info, String label) {
		this(null, name, address);
		this.info = info;
		this.label = label;
	}

	/**
	 * A null or empty name falls back to the address.
	 */
	@Override
	public final String getName() {
		if (name == null || "".equals(name)) {
			return address;
		}
		return name;
	}

	@Override
	public final String getAddress() {
		return address;
	}

	public final String getUserName() {
		return getAddress();
	}

	/**
	 * The text shown under the name: the label, or the address when there is no label.
	 */
	public final String getEmail() {
		if (label == null || "".equals(label)) {
			return address;
		}
		return label;
	}

	@Override
	public final String getType() {
		return type;
	}

	@Override
	public final String getStatus() {
		return status;
	}

	/**
	 * This side needs a non-null name and address, each compared ignoring case. A null info on
	 * this side accepts any info on the other.
	 */
	@Override
	public final boolean equals(Object object) {
		return (object instanceof Attendee)
				&& (name != null)
				&& name.equalsIgnoreCase(((Attendee) object).name)
				&& (address != null)
				&& address.equalsIgnoreCase(((Attendee) object).address)
				&& ((info == null) || info.equalsIgnoreCase(((Attendee) object).info));
	}

	@Override
	public final int hashCode() {
		return 31 * foldedHash(name) + foldedHash(address);
	}

	private static int foldedHash(String value) {
		if (value == null) {
			return 0;
		}
		int hash = 0;
		for (int i = 0; i < value.length(); i++) {
			hash = 31 * hash + Character.toLowerCase(Character.toUpperCase(value.charAt(i)));
		}
		return hash;
	}
}
