/*
 * String-to-string map whose store ignores a null name or value, so storing null never removes an
 * existing entry; lookup returns null for unknown names.
 */
package com.mirovel.wim.model;

import java.util.Hashtable;

public final class ParamMap
{
    private Hashtable values;

    public ParamMap()
    {
        values = new Hashtable();
    }

    public final String lookup(String name)
    {
        return (String) values.get(name);
    }

    public final void store(String name, String value)
    {
        if (value != null && name != null) values.put(name, value);
    }

}
