package com.mirovel.wim.model;

/**
 * The Interface Endpoint.
 */
public interface Endpoint extends Subscriber{

	/**
	 * Gets the chat room.
	 *
	 * @return the room
	 */
	Owner getOwner();
    
	/**
	 * Sets the label (the chat filter name).
	 *
	 * @param note the label
	 */
	void setLabel(String note);	
}
