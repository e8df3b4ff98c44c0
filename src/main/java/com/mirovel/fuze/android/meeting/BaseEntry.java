/*
 * Base node with a name, a title and a Vector of ContactGroup children, extended by Folder and
 * Group.
 */
package com.mirovel.fuze.android.meeting;

import com.mirovel.wim.model.Named;

import java.util.Vector;

public class BaseEntry implements Named {

	public static String PROTOCOL_TAG = "WMP";

	protected Vector children = new Vector();

	protected String title;

	protected String name;

	public String getName() { return name; }

	public final void setName(String name) { this.name = name; }

	public Vector getChildren() { return children; }

	/**
	 * The two placeholder groups are dropped before adding, so a real child replaces them; a group
	 * already present, by equals, is not added twice.
	 */
	public final void addChild(ContactGroup group) {

		children.removeElement(ContactGroup.OTHER_CONTACTS);
		children.removeElement(ContactGroup.UNNAMED_GROUP);

		if (!children.contains(group))

			children.addElement(group);
	}

	private int depth = 0;
}
