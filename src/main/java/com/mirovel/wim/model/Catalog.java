package com.mirovel.wim.model;

/**
 * Catalog is  a simple container of attributes.
 */
public interface Catalog{

	/**
	 * Gets the attribute.
	 *
	 * @param index the index
	 * @return the attribute
	 */
	Attribute getAttribute(int index);
	
	/**
	 * Adds the attribute.
	 *
	 * @param attr the attr
	 */
	void addAttribute(Attribute attr);
	
	/**
	 * Count.
	 *
	 * @return the int
	 */
	int count();
	
	/**
	 * Find attribute.
	 *
	 * @param name the name
	 * @return the attribute
	 */
	Attribute findAttribute(String name);
}
