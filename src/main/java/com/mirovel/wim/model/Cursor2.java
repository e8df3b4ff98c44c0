/*
 * Holds a position, three name parts and the Identifiable passed at construction; it exposes
 * setters only, and no method reads the fields back.
 */
package com.mirovel.wim.model;

public final class Cursor2
{
    private int position;
    private Identifiable source;
    private String first, middle, last;

    public Cursor2(Identifiable identifiable)
    {
        this.source = identifiable;
    }

    public final void setPosition(int v)
    {
        position = v;
    }

    public final void setLast(String s)
    {
        last = s;
    }

    public final void setFirst(String s)
    {
        first = s;
    }

    public final void setMiddle(String s)
    {
        middle = s;
    }
}
