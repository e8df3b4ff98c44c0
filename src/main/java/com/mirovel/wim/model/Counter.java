/*
 * Setter-only contract taking int codes or strings; setLabel is overloaded to accept a label as an
 * int code or as text.
 */
package com.mirovel.wim.model;

public interface Counter
{
    public void setCount(int code);
    public void setLabel(int code);
    public void setLabel(String v);
    public void setText(String v);
    public void setSize(int code);
    public void setName(String v);
    public void setDepth(int code);
    public void setCaption(String v);
    public void setHeight(int code);
    public void setMargin(int code);
}
