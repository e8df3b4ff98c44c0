/*
 * Single-method contract that sets a target string on a handler.
 */
package com.mirovel.wim.model;

public interface Handler2
{
    public void setTarget(String v);
}
