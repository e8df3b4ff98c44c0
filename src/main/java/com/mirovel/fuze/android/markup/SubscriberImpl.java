/*
 * Holds one subscriber's name, address and timestamp, plus an alias that setAddress stores and a
 * one-byte state. equals and hashCode are built to agree: a subscriber without an alias equals
 * only itself, while two subscribers that both have an alias match when alias, name and the
 * presence of a state all match.
 */
package com.mirovel.fuze.android.markup;

import com.mirovel.wim.model.Subscriber;
import com.mirovel.wim.model.Token;

public class SubscriberImpl implements Subscriber
{
    protected TimeStamp timestamp;
    protected byte state;

    /**
     * Only zero versus non-zero matters; equals uses this flag, never the state's value.
     */
    final private boolean hasState() 
    {
        return state != 0;
    }

    private String alias;
    private boolean dirty;

    private boolean closed;
    protected String name;
    protected String address;

    public SubscriberImpl(String name, Token timestamp, String address)
    {
        dirty = false;

        this.name = name;
        // The Token must be a TimeStamp or null, or this cast throws ClassCastException.
        this.timestamp = (TimeStamp) timestamp;
        this.address = address;
    }

    public SubscriberImpl(String name, String address, String timestamp)
    {
        dirty = false;
        this.name = name;
        this.address = address;
        if (timestamp != null)
        {
            this.timestamp = new TimeStamp(timestamp);
        }
        else
        {
            // A null text gives a TimeStamp from the no-argument constructor instead of parsing.
            this.timestamp = new TimeStamp();
        }
    }

    @Override
    public final String getName()
    {
        return name;
    }

    @Override
    public final String getAddress()
    {
        return address;
    }

    /**
     * Stores the message id as the alias; getAddress keeps returning the constructor's address.
     */
    @Override
    public final void setAddress(String value)
    {
        alias = value;
    }

    // With aliases on both sides: same state flag, alias and name;
    // without aliases on either side: same name and identity
    @Override
    public boolean equals(Object obj)
    {
        boolean result = false;

        if (!(obj instanceof SubscriberImpl)) 
        {
            result = false;
        } 
        else 
        {
            SubscriberImpl contact = (SubscriberImpl) obj;
            
            // When exactly one side has an alias the result is false; when neither has one, equal
            // names are not enough.
            if (contact.alias == null || alias == null) 
            {
                if (contact.alias != null || alias != null)
                {
                    result = false;
                }
                else 
                {
                    if (contact.name.equals(name))
                    {
                        // Object.equals, so true only when obj is this same instance.
                        result = super.equals(obj);
                    }
                } 
            }
            else if (hasState() && !contact.hasState() || !hasState()
                    && contact.hasState())
            {
                // One side has a non-zero state and the other does not, so they differ even with
                // the same alias and name.
                result = false;
            } 
            else if (contact.alias.equals(alias) && contact.name.equals(name)) 
            {
                result = true;
            } 
            else 
            {
                result = false;
            }
        }
        
        return result;
    }

    // Matches equals: identity without an alias, alias and name with one
    @Override
    public int hashCode()
    {
        if (alias == null)
        {
            return super.hashCode();
        }
        // Example: alias "a" (hash 97) with a null name gives 31 * 97 + 0 = 3007.
        return 31 * alias.hashCode() + (name == null ? 0 : name.hashCode());
    }

    @Override
    public final void close()
    {
        closed = true;
    }
}
