package com.mirovel.fuze.android.markup;

import com.mirovel.wim.model.Identifiable;

/**
 * A foreign IM domain and whether it is connected.
 */
public final class FlagImpl implements Identifiable
{
    private String name;
    private boolean value;

    public FlagImpl(String name, boolean value)
    {
        this.name = name;
        this.value = value;
    }

    @Override
    public final String getIdentifier()
    {
        return name;
    }
}
