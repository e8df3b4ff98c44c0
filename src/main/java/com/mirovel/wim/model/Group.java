package com.mirovel.wim.model;

import java.util.Vector;

public final class Group
{
    private String name;
    private Vector items;
    
    /**
     * Keeps the caller's Vector itself; items are expected to be Attribute objects.
     */
    public Group(String name, Vector items)
    {
        this.name = name;
        this.items = items;
    }
    
    public final Vector getItems()
    {
        return items;
    }
}
