/*
 * A Peer that also reports an activity Token and takes an owner.
 */
package com.mirovel.wim.model;

public interface Channel extends Peer
{
    public Token isActive();
    public void setOwner(String owner);
}
