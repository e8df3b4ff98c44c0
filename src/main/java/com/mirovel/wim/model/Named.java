/*
 * Read-only name contract extended by Dispatcher, Label and Titled.
 */
package com.mirovel.wim.model;

public interface Named
{
    public String getName();
}
