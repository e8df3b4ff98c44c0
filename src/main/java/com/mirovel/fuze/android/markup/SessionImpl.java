package com.mirovel.fuze.android.markup;

import java.io.Serializable;

import com.mirovel.wim.model.RoomAddress;

/**
 * One dial-in address of a room: number, room number, pin, toll-free flag, accessibility and
 * audio engine, as the "address" line gives them.
 */
public final class SessionImpl implements RoomAddress, Serializable {

	private String number;
	private String roomId;
	private String pin;
	private String tollFree;
	private String access;
	private String engine;

	public SessionImpl(String number, String roomId, String pin, String tollFree, String access,
			String engine) {
		this.number = number;
		this.roomId = roomId;
		this.pin = pin;
		this.tollFree = tollFree;
		this.access = access;
		this.engine = engine;
	}

	@Override
	public final String getNumber() {
		return number;
	}

	@Override
	public final String getRoomId() {
		return roomId;
	}

	@Override
	public final String getPin() {
		return pin;
	}

	@Override
	public final String getEngine() {
		return engine;
	}
}
