package com.mirovel.wim.model;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * The Class Profile.
 */
public abstract class Profile{

    /** The name. */
    private String name;
    
    /** The table. */
    protected Hashtable table;
    
    /**
     * Gets the name.
     *
     * @return the name
     */
    public final String getName()
    {
    	return name;
    }
    
    /**
     * Sets the name.
     *
     * @param name the new name
     */
    public final void setName(String name)
    {
    	this.name = name;
    }
    
    /**
     * Sets the table.
     *
     * @param table the table
     */
    public final void setTable(Hashtable table)
    {
    	this.table = table;
    }
    
    /**
     * Handle.
     *
     * @param path the path
     * @param attributes the attributes
     */
    public abstract void handle(String path, Vector attributes);
    
    /**
     * Update.
     *
     * @param attrs the attrs
     * @param name the name
     * @param value the value
     * @param restore the restore
     */
    public abstract void update(Hashtable attrs, String name, String value, boolean restore);
    
	/**
	 * Merge table.
	 *
	 * @param table2 the hash table2
	 */
	protected final void mergeTable(Hashtable table2)
	{
		// Nothing happens when either table is null.
		if (table2 != null && table != null)
		{
	    	Enumeration keyset = table2.keys();
	    	for (; keyset.hasMoreElements();)
	    	{
		    	// Keys must be Strings and values Settings, or the casts throw.
		    	String key = (String)keyset.nextElement();
		    	Setting m = (Setting)table2.get(key);
		    	// Disabled settings from table2 are copied in, replacing any entry with the same
		    	// key. Enabled ones remove that key from table instead.
		    	if (!m.isEnabled())
			    	table.put(key, m);
		    	else
			    	table.remove(key);
	    	}
		}
		
	}
}
