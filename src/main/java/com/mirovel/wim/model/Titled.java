/*
 * Marker extension of Named that adds nothing beyond getName.
 */
package com.mirovel.wim.model;

public interface Titled extends Named
{
}
