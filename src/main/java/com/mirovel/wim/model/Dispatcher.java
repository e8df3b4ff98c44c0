/*
 * A Named object whose name can be set as well as read.
 */
package com.mirovel.wim.model;

public interface Dispatcher extends Named
{
    public void setName(String name);
}
