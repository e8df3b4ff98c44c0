package com.mirovel.fuze.android.meeting;

import java.util.Vector;

public final class ItemVector implements com.mirovel.wim.model.Sized
{
    /**
     * Wraps a raw Vector and exposes only its element count.
     */
    protected Vector items = new Vector();

    @Override
    public final int size()
    {
        return items.size();
    }
}
