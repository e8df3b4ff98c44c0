package com.mirovel.wim.model;

/**
 * The Interface Token.
 */
public interface Token{
    
}
