/*
 * Marker type with no methods; Factory.createEvent returns it as is.
 */
package com.mirovel.wim.model;

public interface Event
{
}
