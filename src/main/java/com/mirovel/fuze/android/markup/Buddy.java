/*
 * A named attribute holding a title, a value, a description, a mode and two extra strings set
 * through setOwner and setNote. The name accessors read and write the title, and toString joins
 * description, mode, owner and note with no separator.
 */
package com.mirovel.fuze.android.markup;

import com.mirovel.wim.model.Attribute;

import java.io.Serializable;

public final class Buddy implements Attribute, Serializable
{
    private String first;
    private String second;
    /**
     * Starts as "ACTUAL"; only setMode changes it.
     */
    private String mode;
    private String value;
    private String title;
    private String description;

    public Buddy()
    {
        // value stays null until setValue or the two-argument constructor sets it.
        mode = "ACTUAL";
        value = null;
    }

    public Buddy(String title)
    {
        // Calling this() first sets the mode before the title is stored.
        this();

        this.title = title;
    }

    public Buddy(String title, String value)
    {
        this();

        this.title = title;
        this.value = value;
    }

    @Override
    public final String getName()
    {
        // getName and setName use title, the same field the constructors set.
        return title;
    }

    @Override
    public final void setName(String name)
    {
        title = name;
    }

    @Override
    public final String getValue()
    {
        return value;
    }

    @Override
    public final void setValue(String value)
    {
        this.value = value;
    }

    @Override
    public final void setDescription(String info)
    {
        description = info;
    }

    @Override
    public final String getDescription()
    {
        return description;
    }

    public final void setMode(String value)
    {
        mode = value;
    }

    @Override
    public final void setOwner(String owner)
    {
        first = owner;
    }

    @Override
    public final void setNote(String note)
    {
        second = note;
    }

    @Override
    public final String toString()
    {
        StringBuffer out = new StringBuffer();

        // String concatenation prints unset fields as "null", e.g. after only setMode("X") the
        // result is "nullXnullnull".
        out.append(description + mode + first + second);

        return out.toString();
    }
}
