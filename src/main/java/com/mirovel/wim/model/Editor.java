/*
 * Write-side contract for a record with title, subject, body, note, owner and contact fields such
 * as phone, email, fax and address; clear() is its only method that is not a setter.
 */
package com.mirovel.wim.model;

public interface Editor
{
    public void setTitle(String v);
    public void setSubject(String v);
    public void setBody(String v);
    public void setNote(String v);
    public void setOwner(String v);
    public void setLocation(String v);
    public void setCategory(String v);
    public void clear();
    public void setTag(String v);
    public void setPhone(String v);
    public void setEmail(String v);
    public void setFax(String v);
    public void setMobile(String v);
    public void setWebsite(String v);
    public void setAddress(String v);
    public void setCity(String v);
    public void setCountry(String v);
}
