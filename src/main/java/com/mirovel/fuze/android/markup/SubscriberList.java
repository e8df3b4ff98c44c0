/*
 * Keeps subscribers in insertion order in a Vector, whose methods are synchronized, and hands them
 * back by index.
 */
package com.mirovel.fuze.android.markup;

import com.mirovel.wim.model.ItemList;
import com.mirovel.wim.model.Subscriber;

import java.util.Vector;

public final class SubscriberList implements ItemList
{
    protected Vector entries;

    public SubscriberList()
    {
        entries = new Vector();
    }

    @Override
    public final Subscriber getItem(int i)
    {
        // Every added subscriber must be a SubscriberImpl, or this cast throws ClassCastException.
        return (SubscriberImpl) entries.elementAt(i);
    }

    @Override
    public final int size()
    {
        // getItem takes indexes 0 to size() - 1; outside that range elementAt throws
        // ArrayIndexOutOfBoundsException.
        return entries.size();
    }

    @Override
    public final void addItem(Subscriber subscriber)
    {
        entries.addElement(subscriber);
    }
}
