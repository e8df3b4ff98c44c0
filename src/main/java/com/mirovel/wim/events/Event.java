/*
 * Marker interface with no members; ServiceManager passes events to handlers unchanged.
 */
package com.mirovel.wim.events;

public interface Event {
	// EMPTY
}
