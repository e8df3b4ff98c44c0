package com.mirovel.wim.model;

/**
 * A meeting attendee, as listed and sorted by name.
 */
public interface Contact
{
    String getName();

    String getAddress();
}
