/*
 * Remote party with a settable address, a nickname and a disconnect method.
 */
package com.mirovel.wim.model;

public interface Peer 
{
    public void setAddress(String v);
    public String getAddress();
    public String getNickname();
    public void disconnect();
}
