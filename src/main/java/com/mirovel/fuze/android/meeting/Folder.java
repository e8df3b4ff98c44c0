/*
 * Token node shown by its title unless a non-empty name has been set; two folders are equal when
 * their level and title match.
 */
package com.mirovel.fuze.android.meeting;

import com.mirovel.wim.model.Token;

import java.util.Vector;

public final class Folder extends BaseEntry implements Token {

	private String caption ="";

	private boolean active;

	private int state = 0;

	private Vector messages = new Vector();

	private Vector subfolders = new Vector();

	private boolean loaded = false;

	private boolean archived = false;


	public Folder(String x) {

		title = x;

		active = true;
	}


	public final void setLevel(int level) {

		state = level;

		// Level 1 clears active; any other level leaves it as it was, so a folder is never made
		// active again.
		if (level == 1)

			active = false;
	}


	public final boolean equals(Object obj) {

		boolean result = false;

		if (obj instanceof Folder) {

			Folder other = (Folder) obj;

			// A null title throws NullPointerException here.
			result = state == other.state && title.equals(other.title);
		}

		return result;
	}


	public final String getName() { return name != null && !"".equals(name) ? name : title; }

}
