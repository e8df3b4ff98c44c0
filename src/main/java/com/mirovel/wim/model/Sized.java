/*
 * Single-method contract that reports an integer count via size().
 */
package com.mirovel.wim.model;

public interface Sized 
{
    public int size();
}
