/*
 * Indexed collection of Peer objects: size, peerAt(index) and addPeer.
 */
package com.mirovel.wim.model;

public interface Roster
{
    public int size();
    public Peer peerAt(int index);
    public void addPeer(Peer peer);
}
