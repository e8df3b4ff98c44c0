/*
 * An ordered list of Buddy entries read by position or by case-insensitive name. addAttribute
 * accepts any Attribute, but entryAt casts to Buddy, so a stored non-Buddy throws
 * ClassCastException when read.
 */
package com.mirovel.fuze.android.markup;

import com.mirovel.wim.model.Attribute;
import com.mirovel.wim.model.Catalog;

import java.util.Vector;

public final class ChatRoster implements Catalog
{
    private Vector entries;

    public ChatRoster()
    {
        entries = new Vector();
    }

    private Buddy entryAt(int pos)
    {
        // Throws ArrayIndexOutOfBoundsException for a position outside 0 to count()-1.
        return (Buddy) entries.elementAt(pos);
    }

    @Override
    public final Attribute getAttribute(int i)
    {
        return entryAt(i);
    }

    // Case-insensitive lookup by name
    @Override
    public final Attribute findAttribute(String title)
    {
        Buddy attr = null;

        for (int i = 0; i < entries.size(); i++)
        {
            attr = entryAt(i);

            String name = attr.getName();

            // A Buddy with a null name throws NullPointerException here, as does a null title on
            // the next line.
            name = name.toLowerCase();

            String target = title.toLowerCase();

            if (name.equals(target))
            {
                // Returns the first match, so among duplicate names the later entries are never
                // found by name.
                return attr;
            }
        }

        return null;
    }

    @Override
    public final String toString()
    {
        StringBuffer out = new StringBuffer();

        for (int i = 0; i < entries.size(); i++)
        {
            Buddy buddy = entryAt(i);

            // One line per entry, e.g. "x : y\n"; an unset description prints as "null".
            out.append(buddy.getName() + " : " + buddy.getDescription() + "\n");
        }

        return out.toString();
    }

    @Override
    public final void addAttribute(Attribute buddy)
    {
        entries.addElement(buddy);
    }

    public final void add(Buddy buddy)
    {
        addAttribute(buddy);
    }

    @Override
    public final int count()
    {
        return entries.size();
    }
}
