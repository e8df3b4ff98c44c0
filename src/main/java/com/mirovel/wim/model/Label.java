/*
 * Marker extension of Named that adds no methods of its own.
 */
package com.mirovel.wim.model;

public interface Label extends Named
{
}
