/*
 * Holds one address as an address part plus a domain, with an optional owner, display name and
 * label. getLabel and getAddress fall back to the domain when their own value is null or empty.
 * Two instances are equal when address and domain match ignoring case, and the name must also
 * match when this instance has one.
 */
package com.mirovel.fuze.android.meeting;

import java.io.Serializable;

public final class EmailAddress implements com.mirovel.wim.model.Addressed, Serializable
{
    private String status;
    private String owner;
    private String address;
    private String domain;
    private String type;
    private String name;
    private String label;

    public EmailAddress(String owner, String address, String domain)
    {
        this.owner = owner;
        this.address = address;
        this.domain = domain;
        // Every instance reports "Email" as its type through getUser. The status field is never
        // assigned here, so getQuery returns null.
        type = "Email";
    }

    public EmailAddress(String address, String domain, String name, String label)
    {
        // This constructor leaves owner null and sets the name and label that the three-argument
        // form leaves null.
        this(null, address, domain);
        this.name = name;
        this.label = label;
    }

    @Override
    public final String getHost()
    {
        return address;
    }

    @Override
    public final String getPath()
    {
        return domain;
    }

    public final String getName()
    {
        return name;
    }

    public final String getLabel()
    {
        if (label == null || "".equals(label))
            return domain;
        return label;
    }

    public final String getAddress()
    {
        if (address == null || "".equals(address))
            return domain;
        return address;
    }

    @Override
    public final boolean equals(Object object)
    {
        // A null name on this instance skips the name test, so it matches the other instance
        // whatever that one's name is. A null address or domain on this instance makes it equal to
        // nothing.
        return      (object instanceof EmailAddress) 
                && (address != null) 
                && address.equalsIgnoreCase(((EmailAddress) object).address)
                && (domain != null)
                && domain.equalsIgnoreCase(((EmailAddress) object).domain)
                && ((name == null) 
                || name.equalsIgnoreCase(((EmailAddress) object).name));
    }

    @Override
    public final int hashCode()
    {
        // Only address and domain, folded by case the way equals compares them.
        return 31 * foldedHash(address) + foldedHash(domain);
    }

    private static int foldedHash(String value)
    {
        if (value == null)
            return 0;
        int hash = 0;
        for (int i = 0; i < value.length(); i++)
            hash = 31 * hash + Character.toLowerCase(Character.toUpperCase(value.charAt(i)));
        return hash;
    }

    @Override
    public final String getUser()
    {
        return type;
    }

    @Override
    public final String getQuery()
    {
        return status;
    }
}
