package com.mirovel.wim.model;

/**
 * The Interface PhoneNumber.
 */
public interface PhoneNumber{
	/**
	 * Gets the prefix.
	 *
	 * @return the prefix
	 */
	String getPrefix();
	
	/**
	 * Sets the prefix.
	 *
	 * @param prefix the new prefix
	 */
	void setPrefix(String prefix);

	/**
	 * Gets the number.
	 *
	 * @return the number
	 */
	String getNumber();
	
	/**
	 * Sets the length.
	 *
	 * @param length the new length
	 */
	void setLength(int length);

	/**
	 * Gets the length.
	 *
	 * @return the length
	 */
	int getLength();

	/**
	 * Gets the extension.
	 *
	 * @return the extension
	 */
	String getExtension();

	/**
	 * Sets the extension.
	 *
	 * @param extension the new extension
	 */
	void setExtension(String extension);

	/**
	 * Gets the digits.
	 *
	 * @return the digits
	 */
	int getDigits();

	/**
	 * Gets the position.
	 *
	 * @return the position
	 */
	int getPosition();

	/**
	 * Gets the index.
	 *
	 * @return the index
	 */
	int getIndex();

	/**
	 * Gets the kind.
	 *
	 * @return the kind
	 */
	int getKind();
	
	/**
	 * Gets the display value.
	 *
	 * @return the display value
	 */
	String getDisplayValue();

	/**
	 * Sets the label.
	 *
	 * @param form the new label
	 */
	void setLabel(String form);

	/**
	 * Gets the formatted.
	 *
	 * @return the formatted
	 */
	String getFormatted();

	/**
	 * Gets the flags.
	 *
	 * @return the flags
	 */
	int getFlags();

	/**
	 * Sets the flags.
	 *
	 * @param flags the new flags
	 */
	void setFlags(int flags);

	/**
	 * Sets the digits.
	 *
	 * @param digits the new digits
	 */
	void setDigits(int digits);

	/**
	 * Sets the position.
	 *
	 * @param pos the new position
	 */
	void setPosition(int pos);

	/**
	 * Sets the index.
	 *
	 * @param index the new index
	 */
	void setIndex(int index);

	/**
	 * Sets the kind.
	 *
	 * @param kind the new kind
	 */
	void setKind(int kind);

	/**
	 * Sets the country.
	 *
	 * @param country the new country
	 */
	void setCountry(String country);
}
