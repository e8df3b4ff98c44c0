package com.mirovel.wim.model;

import java.util.Vector;

/**
 * One presentity of a presence properties response.
 */
public interface PresenceEntry
{
    void setText(String text);

    Vector getItems();
}
