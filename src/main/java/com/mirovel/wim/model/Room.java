package com.mirovel.wim.model;

/**
 * A meeting room of a rooms get response; its "address" lines follow the "room" line.
 */
public interface Room
{
    void addAddress(RoomAddress address);
}
