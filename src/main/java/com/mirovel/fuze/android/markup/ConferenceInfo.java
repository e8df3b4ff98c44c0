package com.mirovel.fuze.android.markup;

import java.io.Serializable;
import java.util.Vector;

import com.mirovel.wim.model.Room;
import com.mirovel.wim.model.RoomAddress;

/**
 * The account's meeting room, as a rooms get response gives it: the room id, its url and
 * skype-in address, then its dial-in addresses. The dial-in data comes from the addresses; for
 * each value the last address that carries one wins.
 */
public final class ConferenceInfo implements Room, Serializable {

	private String accountId;
	private String url;
	private String skypeIn;
	private String title = "FUZE Meeting";
	private Vector addresses;
	private String dialInNumber;
	private String dialInCode;
	private String moderatorPin;
	private String audioBridge;
	/**
	 * 1 once an ARKADIN engine has been seen, otherwise 0.
	 */
	private int audioType;

	public ConferenceInfo(String accountId, String url, String skypeIn) {
		this.accountId = accountId;
		this.url = url;
		this.skypeIn = skypeIn;
		addresses = new Vector();
	}

	@Override
	public final void addAddress(RoomAddress address) {
		addresses.addElement(address);
		if (address.getNumber() != null) {
			dialInNumber = address.getNumber();
		}
		if (address.getRoomId() != null) {
			dialInCode = address.getRoomId();
		}
		if (address.getPin() != null) {
			moderatorPin = address.getPin();
		}
		String engine = address.getEngine();
		if (engine != null) {
			audioBridge = engine;
			if (engine.equalsIgnoreCase("ARKADIN")) {
				audioType = 1;
			}
		}
	}

	public final String getAccountId() {
		return accountId;
	}

	public final String getValue() {
		return getAccountId();
	}

	public final String getName() {
		return getAccountId();
	}

	public final String getMeetingTitle() {
		return title;
	}

	public final String getDialInNumber() {
		return dialInNumber;
	}

	public final String getInternationalNumber() {
		return getDialInNumber();
	}

	/**
	 * The room number to key in after dialling in.
	 */
	public final String getDialInCode() {
		return dialInCode;
	}

	public final String getAccessCode() {
		return getDialInCode();
	}

	public final String getTollFreeNumber() {
		return getDialInNumber();
	}

	public final String getModeratorPin() {
		return moderatorPin;
	}

	/**
	 * The room's url.
	 */
	public final String getDialInUrl() {
		return url;
	}

	/**
	 * The audio engine named by the addresses.
	 */
	public final String getAudioBridge() {
		return audioBridge;
	}

	public final String getAudioLabel() {
		return getAudioBridge();
	}

	public final int getAudioType() {
		return audioType;
	}
}
