package com.mirovel.wim.model;

/**
 * A markup on a meeting media item, as the markup lines of a media details response carry it and
 * the markup add and edit requests send it.
 */
public interface PhoneNumber{
	/**
	 * Gets the markup id.
	 *
	 * @return the markup id
	 */
	String getMarkupId();

	/**
	 * Gets the type.
	 *
	 * @return the type
	 */
	String getType();

	/**
	 * Sets the type.
	 *
	 * @param type the new type
	 */
	void setType(String type);

	/**
	 * Gets the start x (minX).
	 *
	 * @return the start x
	 */
	int getStartX();

	/**
	 * Sets the start x (minX).
	 *
	 * @param x the new start x
	 */
	void setStartX(int x);

	/**
	 * Gets the start y (minY).
	 *
	 * @return the start y
	 */
	int getStartY();

	/**
	 * Sets the start y (minY).
	 *
	 * @param y the new start y
	 */
	void setStartY(int y);

	/**
	 * Gets the end x (maxX).
	 *
	 * @return the end x
	 */
	int getEndX();

	/**
	 * Sets the end x (maxX).
	 *
	 * @param x the new end x
	 */
	void setEndX(int x);

	/**
	 * Gets the end y (maxY).
	 *
	 * @return the end y
	 */
	int getEndY();

	/**
	 * Sets the end y (maxY).
	 *
	 * @param y the new end y
	 */
	void setEndY(int y);

	/**
	 * Sets the markup data from its XML text.
	 *
	 * @param xml the data
	 */
	void setDataXml(String xml);

	/**
	 * Gets the markup data as XML text.
	 *
	 * @return the data
	 */
	String getDataXml();

	/**
	 * Sets the modification date from its text (modif).
	 *
	 * @param date the date text
	 */
	void setDateModifiedText(String date);

	/**
	 * Gets the modification date as text (modif).
	 *
	 * @return the date text
	 */
	String getDateModifiedText();

	/**
	 * Gets the position.
	 *
	 * @return the position
	 */
	int getPosition();

	/**
	 * Sets the position.
	 *
	 * @param pos the new position
	 */
	void setPosition(int pos);

	/**
	 * Gets the layer (zorder).
	 *
	 * @return the layer
	 */
	int getLayer();

	/**
	 * Sets the layer (zorder).
	 *
	 * @param layer the new layer
	 */
	void setLayer(int layer);

	/**
	 * Gets the attendee name (user).
	 *
	 * @return the attendee name
	 */
	String getAttendeeName();

	/**
	 * Sets the attendee name (user).
	 *
	 * @param name the new attendee name
	 */
	void setAttendeeName(String name);
}
