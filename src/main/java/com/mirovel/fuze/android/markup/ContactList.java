package com.mirovel.fuze.android.markup;

import java.util.Vector;

/**
 * One page of the address book, as a contacts get response gives it.
 */
public final class ContactList
{
    private boolean moreAvailable;
    private int syncLevel = -1;
    private int contactCount = -1;
    private Vector items = new Vector();

    /**
     * Returns the live vector, so the caller's changes show here. setContacts swaps in the given
     * vector itself.
     */
    public final Vector getItems()
    {
        return items;
    }

    public final void setContacts(Vector contacts)
    {
        items = contacts;
    }

    public final void setMoreAvailable(boolean more)
    {
        moreAvailable = more;
    }

    public final void setSyncLevel(int level)
    {
        syncLevel = level;
    }

    public final void setContactCount(int count)
    {
        contactCount = count;
    }
}
