/*
 * Mutable name, value and kind with getters and setters; through this interface, note and status
 * can only be written.
 */
package com.mirovel.wim.model;

public interface Item
{
    public String getName();
    public void setName(String name);
    public String getValue();
    public void setValue(String value);
    public String getKind();
    public void setKind(String kind);
    public void setNote(String note);
    public void setStatus(String status);
}
