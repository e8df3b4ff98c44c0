package com.mirovel.fuze.android.markup;

import com.mirovel.wim.model.Owner;

/**
 * A chat room, keyed by its room id.
 */
public final class Folder extends BaseItem implements Owner
{
    private int state;

    public Folder(String id)
    {
        key = id;
    }

    @Override
    public final void setLevel(int level)
    {
        state = level;
    }

    /**
     * A null or empty label falls back to the room id.
     */
    @Override
    public final String getLabel()
    {
        return label != null && !"".equals(label) ? label : key;
    }
}
