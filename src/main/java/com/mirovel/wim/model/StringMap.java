package com.mirovel.wim.model;

import java.util.Hashtable;

/**
 * StringMap is a simple map from one string to another.
 */
public final class StringMap {
   
	/** The values. */
	private Hashtable values = new Hashtable();
	
    /**
     * Get.
     *
     * @param key the key
     * @return the string
     */
    public final String get(String key)
    {
    	return (String)values.get(key);
    }
    
    /**
     * Put.
     *
     * @param key the key
     * @param value the value
     */
    public final void put(String key, String value)
    {
		// A null key or value is dropped without notice, since Hashtable rejects null. get returns
		// null for an absent key.
		if (value != null && key != null)
		    values.put(key, value);
    }

}
