/*
 * Peer entry bound to a folder Token, stamped with its creation time and carrying the owner as its
 * label.
 */
package com.mirovel.fuze.android.meeting;

import com.mirovel.wim.model.Channel;
import com.mirovel.wim.model.Token;

public class ChannelEntry extends ResourceEntry implements Channel {

	public ChannelEntry(String key, String owner, Token folder) {

		// Timestamp is a Tag, so this picks the ResourceEntry constructor that keeps it as the
		// date.
		super(key, Timestamp.now(), owner);

		this.folder = folder;
	}


	public ChannelEntry(String owner, Token folder) {

		this(null, owner, folder);
	}


	private Token folder;

	public final Token getFolder() { return folder; }

	public final void setOwner(String owner) { folderName = owner; }

	private String folderName;
}
