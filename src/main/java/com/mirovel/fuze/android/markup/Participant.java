/*
 * Represents one meeting participant as a Contact and derives flags and a status code from the
 * strings it is built with. The constructor decides whether the phone number is numeric. That flag
 * then chooses how equals and hashCode compare: by the digits of the phone number, or by address
 * ignoring case. Every field except the display name is fixed after construction.
 */
package com.mirovel.fuze.android.markup;

import java.io.Serializable;

import com.mirovel.wim.model.Contact;

public final class Participant implements Contact, Serializable {

	private String address, phoneNumber;
	private int status = -1;
	private String displayName;
	private boolean moderator, numeric, active;

	public Participant(String address, String displayName, String phoneNumber,
			String role, String status, boolean active) {
		this.address = address;
		this.displayName = displayName;
		this.phoneNumber = phoneNumber;

		// Numeric means every character is a digit, with one leading '+' allowed when more
		// follows: "+4420" qualifies, but "+" alone and "555-1234" do not.
		if (this.phoneNumber != null && this.phoneNumber.length() > 0) {
			numeric = true;
			for (int i = 0, len = this.phoneNumber.length(); i < len; i++) {
				if (i == 0 && len > 1 && this.phoneNumber.charAt(i) == '+') {
					continue;
				} else if (!Character.isDigit(this.phoneNumber.charAt(i))) {
					numeric = false;
					break;
				}
			}
		}

		// role must be non-null; one specific phone-number string, compared ignoring case, also
		// marks the participant as moderator.
		if (role.equalsIgnoreCase("Moderator")
				|| "callwave user".equalsIgnoreCase(phoneNumber)) {
			moderator = true;
		}
		
		this.active = active;

		// status codes: 1 connected (also when unknown), 2 disconnected,
		// 4 being fetched, 6 being prompted
		if (status == null || status.equalsIgnoreCase("Connected")) {
			this.status = 1;
		} else if (status.equalsIgnoreCase("Disconnected")) {
			this.status = 2;
		} else if (status.equalsIgnoreCase("BeingFetched")) {
			this.status = 4;
		} else if (status.equalsIgnoreCase("BeingPrompted")) {
			this.status = 6;
		}
	}

	@Override
	public final String getAddress() {
		return address;
	}

	@Override
	public final String getName() {
		String name = displayName;
		// An empty display name falls back to the phone number, which may itself be null.
		if (name == null || name.equals("")) {
			name = phoneNumber;
		}
		return name;
	}

	public final String getDisplayName() {
		return displayName;
	}

	public final void setDisplayName(String theDisplayName) {
		displayName = theDisplayName;
	}

	public final int getStatus() {
		return status;
	}

	public final int getState() {
		return getStatus();
	}

	public final int getType() {
		return getStatus();
	}

	public final boolean isModerator() {
		return moderator;
	}

	public final boolean isPresenter() {
		return isModerator();
	}

	public final boolean isConnected() {
		// Being prompted (6) counts as connected, while being fetched (4) does not.
		return status == 1
				|| status == 6;
	}

	public final String getPhoneNumber() {
		return phoneNumber;
	}

	@Override
	public final boolean equals(Object rhs) {
		boolean rc = false;

		if (rhs instanceof Participant) {
			Participant p = (Participant) rhs;

			// A numeric and a non-numeric participant never match.
			if (p.numeric ^ numeric) {
				rc = false;
			} else if (numeric) {
				// Leading zeros and '+' are dropped before comparing, so "+4420" equals "004420".
				rc = stripToDigits(p.phoneNumber).equals(
						stripToDigits(phoneNumber));
			} else {
				rc = address.equalsIgnoreCase(p.address);
			}
		}

		return rc;
	}

	@Override
	public final int hashCode() {
		if (numeric) {
			return stripToDigits(phoneNumber).hashCode();
		}
		// Case-folded per character, matching equalsIgnoreCase on address.
		int h = 0;
		for (int i = 0, len = address.length(); i < len; i++) {
			// Example: "Ab" and "aB" both fold to 'a','b', giving 31*97+98 = 3105.
			h = 31 * h + Character.toLowerCase(Character.toUpperCase(address.charAt(i)));
		}
		return h;
	}

	public final boolean isNumeric() {
		return numeric;
	}

	/**
	 * A participant with a phone number can be called back in.
	 */
	public final boolean isFetchable() {
		return isNumeric();
	}

	private static String stripToDigits(String number) {
		if (number != null) {
			StringBuffer sb = new StringBuffer();

			// Repeats until neither leads, e.g. "+00123" becomes "123"; a null number returns
			// null.
			while (number.startsWith("0") || number.startsWith("+")) {
				number = number.substring(1);
			}

			for (int i = 0, len = number.length(); i < len; i++) {
				char c = number.charAt(i);

				if (c >= '0' && c <= '9') {
					sb.append(c);
				}
			}

			return sb.toString();
		}

		return null;
	}

	public final boolean isActive() {
		return active;
	}

	public final boolean isMuted() {
		return isActive();
	}

	public final boolean isAvailable() {
		return isActive();
	}

}
