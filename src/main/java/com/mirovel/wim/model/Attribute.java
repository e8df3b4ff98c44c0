package com.mirovel.wim.model;

/**
 * The Interface Attribute.
 */
public interface Attribute{
	/**
	 * Sets the value.
	 *
	 * @param value the new value
	 */
	void setValue(String value);
	
	/**
	 * Gets the value.
	 *
	 * @return the value
	 */
	String getValue();
	
	/**
	 * Sets the name.
	 *
	 * @param name the new name
	 */
	void setName(String name);
	
	/**
	 * Sets the description.
	 *
	 * @param description the new description
	 */
	void setDescription(String description);
	
	/**
	 * Gets the description.
	 *
	 * @return the description
	 */
	String getDescription();
	
	/**
	 * Sets the owner.
	 *
	 * @param owner the new owner
	 */
	void setOwner(String owner);
	
	/**
	 * Sets the note.
	 *
	 * @param note the new note
	 */
	void setNote(String note);
	
	/**
	 * Gets the name.
	 *
	 * @return the name
	 */
	String getName();
}
