package com.mirovel.wim.model;

/**
 * The Interface Endpoint.
 */
public interface Endpoint extends Subscriber{

	/**
	 * Checks for state.
	 *
	 * @return the entry
	 */
	Entry hasState();
    
	/**
	 * Sets the owner.
	 *
	 * @param owner the new owner
	 */
	void setOwner(String owner);	
}
