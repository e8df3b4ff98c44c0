/*
 * Marker interface that declares no methods and no constants.
 */
package com.mirovel.wim.model;

public interface Tag 
{

}
