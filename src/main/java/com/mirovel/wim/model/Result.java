package com.mirovel.wim.model;

/**
 * The Interface Result.
 */
public interface Result{
    
}
