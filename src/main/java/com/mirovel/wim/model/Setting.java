package com.mirovel.wim.model;

import java.util.Hashtable;

/**
 * The Class Setting.
 */
public final class Setting{
	
	/** The enabled. */
	private boolean enabled = false;
	
	/** The children. */
	private Hashtable children;
	
	/** The type. */
	private int type;
	
	/** The value. */
	private String name, value;
	
	/**
	 * Instantiates a new setting.
	 *
	 * @param name the name
	 * @param type the type
	 * @param defaultVal the default val
	 * @param enabled the enabled
	 */
	public Setting(String name, int type, String defaultVal, boolean enabled)
	{
		this.name = name;
		this.type = type;
		this.value = defaultVal;
		this.enabled = enabled;
		// Every setting starts with an empty child table, but only type 2 ever accepts children.
		children = new Hashtable();
	}
	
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
	 * Gets the type.
	 *
	 * @return the type
	 */
	public final int getType() 
	{ 
		return type; 
	}
	
	/**
	 * Gets the value.
	 *
	 * @return the value
	 */
	public final String getValue() 
	{ 
		return value; 
	}
	
	/**
	 * Sets the value.
	 *
	 * @param value the new value
	 */
	public final void setValue(String value) 
	{ 
		this.value = value; 
	}
	
	/**
	 * Checks if is enabled.
	 *
	 * @return true, if is enabled
	 */
	public final boolean isEnabled() 
	{ 
		return enabled; 
	}
	
	/**
	 * Gets the children.
	 *
	 * @return the children
	 */
	public final Hashtable getChildren() 
	{ 
		return children; 
	}
	
	/**
	 * Sets the children.
	 *
	 * @param child the new children
	 */
	public final void setChildren(Hashtable child)
	{
		// only settings of type 2 hold children
		if (type == 2)
			this.children = child;
	}
	
	/**
	 * Adds the child.
	 *
	 * @param comp the comp
	 */
	public final void addChild(Setting comp)
	{
		// Children are keyed by name, so a second child with the same name replaces the first.
		// After setChildren(null), additions are ignored.
		if (children != null && type == 2)
		    children.put(comp.name, comp);
	}
	
}
