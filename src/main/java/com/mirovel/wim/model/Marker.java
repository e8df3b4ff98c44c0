package com.mirovel.wim.model;

/**
 * The Interface Marker.
 */
public interface Marker{
    
}
