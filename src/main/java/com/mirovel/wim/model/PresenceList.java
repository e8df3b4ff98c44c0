package com.mirovel.wim.model;

/**
 * The presentities of a presence properties response.
 */
public interface PresenceList
{
    void addEntry(PresenceEntry entry);
}
