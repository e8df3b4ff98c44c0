/*
 * Read-only contract for objects that report a label string.
 */
package com.mirovel.wim.model;

public interface Labeled
{
    public String getLabel();
}
