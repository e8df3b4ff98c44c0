package com.mirovel.wim.model;

import java.util.Vector;

public final class SettingGroup
{
    private String name;
    private Vector items;
    
    /**
     * Keeps the caller's Vector itself; items are expected to be Setting objects.
     */
    public SettingGroup(String name, Vector items)
    {
        this.name = name;
        this.items = items;
    }
    
    public final Vector getSettings()
    {
        return items;
    }
}
