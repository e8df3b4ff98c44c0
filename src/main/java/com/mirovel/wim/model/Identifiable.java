/*
 * Contract for objects that expose one identifier string each.
 */
package com.mirovel.wim.model;

public interface Identifiable
{
    public String getIdentifier();
}
