/*
 * Keeps the UI-facing state of a list: an enabled flag, the selected and previous indexes, and the
 * backing items.
 */
package com.mirovel.fuze.android.meeting;

import java.util.Vector;

public final class ListState
{
    private boolean enabled = false;
    /**
     * An index of -1 means nothing is selected.
     */
    private int selectedIndex = -1;
    @SuppressWarnings("unused")
    private int previousIndex = -1;
    private Vector items = new Vector();

    public final void setEnabled(boolean aBoolean)
    {
        enabled = aBoolean;
    }

    public final void setSelectedIndex(int anInt)
    {
        selectedIndex = anInt;
    }

    public final void setPreviousIndex(int anInt)
    {
        previousIndex = anInt;
    }

    public final Vector getItems()
    {
        return items;
    }

    public final void setItems(Vector vector)
    {
        // Stores the caller's vector by reference, so later changes made through either holder
        // show in both.
        items = vector;
    }
}
