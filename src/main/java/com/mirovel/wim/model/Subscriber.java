package com.mirovel.wim.model;

/**
 * The Interface Subscriber.
 */
public interface Subscriber{
	
	/**
	 * Gets the name.
	 *
	 * @return the name
	 */
	String getName();
	
	/**
	 * Gets the address.
	 *
	 * @return the address
	 */
	String getAddress();
	
	/**
	 * Close.
	 */
	void close();
	
	/**
	 * Sets the address.
	 *
	 * @param address the new address
	 */
	void setAddress(String address);
}
