package com.mirovel.wim.model;

/**
 * One "address" line of a room: a dial-in number with its room number, pin, toll-free flag,
 * accessibility and audio engine.
 */
public interface RoomAddress
{
    String getNumber();

    String getRoomId();

    String getPin();

    String getEngine();
}
