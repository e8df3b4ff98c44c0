/*
 * Base for named commands that share a Hashtable of Setting entries keyed by String; subclasses
 * implement handle and process, and mergeTable folds another table into the shared one.
 */
package com.mirovel.wim.model;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public abstract class AbstractCommand
{
    private String name;
    protected Hashtable table;

    public final String getName()
    {
        return name;
    }

    public final void setName(String v)
    {
        name = v;
    }

    public final void setTable(Hashtable v)
    {
        table = v;
    }

    // Copies the given attributes into the table; flagged ones are removed instead
    protected final void mergeTable(Hashtable t)
    {
        if (t != null && table != null)
        {
            Enumeration e = t.keys();

            while (e.hasMoreElements())
            {
                String s = (String) e.nextElement();
                Setting a = (Setting) t.get(s);
                // A disabled Setting is stored under its key and an enabled one removes that key;
                // keys must be Strings and values Settings, or the casts throw ClassCastException.
                if (!a.isEnabled()) table.put(s, a);
                else table.remove(s);
            }
        }
    }
    
    public abstract void handle(String productId, Vector tags);

    public abstract void process(Hashtable tags, String label, String content);
}
