package com.mirovel.wim.model;

/**
 * The Interface ItemList.
 */
public interface ItemList{
	
	/**
	 * Size.
	 *
	 * @return the int
	 */
	int size();
	
	/**
	 * Gets the item.
	 *
	 * @param index the index
	 * @return the item
	 */
	Subscriber getItem(int index);
	
	/**
	 * Adds the item.
	 *
	 * @param item the item
	 */
	void addItem(Subscriber item);
}
