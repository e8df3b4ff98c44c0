/*
 * An endpoint contact built on SubscriberImpl with a fresh current-time stamp, plus its owner and
 * a label that can be set but not read here.
 */
package com.mirovel.fuze.android.markup;

import com.mirovel.wim.model.Endpoint;
import com.mirovel.wim.model.Owner;

public class TaggedContact extends SubscriberImpl implements Endpoint
{
    private Owner owner;
    private String label;

    public TaggedContact(String name, String address, Owner owner)
    {
        super(name, new TimeStamp(), address);
        this.owner = owner;
    }

    public TaggedContact(String address, Owner owner)
    {
        // This form passes a null name.
        this(null, address, owner);
    }

    @Override
    public final Owner getOwner()
    {
        return owner;
    }

    @Override
    public final void setLabel(String note)
    {
        label = note;
    }
}
