package com.mirovel.wim.model;

import java.util.Vector;

/**
 * The Interface CallInfo.
 */
public interface CallInfo{
	
	/**
	 * Gets the label.
	 *
	 * @return the label
	 */
	String getLabel();
	
	/**
	 * Gets the state.
	 *
	 * @return the state
	 */
	String getStatus();
	
	/**
	 * Sets the state.
	 *
	 * @param state the new state
	 */
	void setState(int state);
	
	/**
	 * Sets the held.
	 *
	 * @param held the new held
	 */
	void setHeld(boolean held);
	
	/**
	 * Sets the ringing.
	 *
	 * @param ringing the new ringing
	 */
	void setRinging(boolean ringing);
	
	/**
	 * Sets the muted.
	 *
	 * @param muted the new muted
	 */
	void setMuted(boolean muted);
	
	/**
	 * Gets the subject.
	 *
	 * @return the subject
	 */
	String getSubject();
	
	/**
	 * Gets the direction.
	 *
	 * @return the direction
	 */
	String getDirection();
	
	/**
	 * Adds an invitation.
	 *
	 * @param listener the invitation
	 */
	void addListener(Invitation listener);
	
	/**
	 * Adds a media item.
	 *
	 * @param listener the media item
	 */
	void addListener(Media listener);
	
	/**
	 * Gets the remote id.
	 *
	 * @return the remote id
	 */
	String getRemoteId();
	
	/**
	 * Gets the display name.
	 *
	 * @return the display name
	 */
	String getDisplayName();

	/**
	 * Gets the caller id.
	 *
	 * @return the caller id
	 */
	String getCallerId();
	
	/**
	 * Gets the total.
	 *
	 * @return the total
	 */
	int getTotal();

	/**
	 * Checks if is active.
	 *
	 * @return true, if is active
	 */
	boolean isActive();

	/**
	 * Gets the number.
	 *
	 * @return the number
	 */
	String getNumber();

	/**
	 * Gets the participants.
	 *
	 * @return the participants
	 */
	Vector getParticipants();

	/**
	 * Gets the id.
	 *
	 * @return the id
	 */
	String getId();

}
