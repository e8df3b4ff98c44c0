/*
 * Roster of peers kept in insertion order in a Vector.
 */
package com.mirovel.fuze.android.meeting;

import com.mirovel.wim.model.Peer;
import com.mirovel.wim.model.Roster;

import java.util.Vector;

public final class EntryList implements Roster {

	protected Vector entries = new Vector();

	/**
	 * Reading casts to ResourceEntry, so a peer of any other class added through addPeer throws
	 * ClassCastException here.
	 */
	public final Peer peerAt(int index) { return (ResourceEntry) entries.elementAt(index); }
	public final int size() { return entries.size(); }
	public final void addPeer(Peer peer) { entries.addElement(peer); }

}
