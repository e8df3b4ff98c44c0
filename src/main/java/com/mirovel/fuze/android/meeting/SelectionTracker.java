/*
 * Visitor that records each Group, Folder and ContactList once in allNodes and in its own kind's
 * list, and registers their ContactGroup children. A node with no children first gets
 * OTHER_CONTACTS added and registered. registerItem keeps each ContactGroup once and resets a new
 * group's non-zero type if a group already seen has it. Other node classes are ignored.
 */
package com.mirovel.fuze.android.meeting;

import com.mirovel.wim.model.Named;
import com.mirovel.wim.model.Visitor;

import java.util.Stack;
import java.util.Vector;

public final class SelectionTracker implements Visitor {

	private Stack history = new Stack();

	private boolean dirty = false;

	private Vector allNodes = new Vector();

	private Vector seenItems = new Vector();

	private Vector folderList = new Vector();

	private Vector groupList = new Vector();

	private Vector categoryList = new Vector();


	public final void visit(Named node) {

		if (node instanceof Group) {

			Group ch = (Group) node;

			if (!allNodes.contains(ch))

				allNodes.addElement(ch);

			if (!groupList.contains(ch))

				groupList.addElement(ch);


			Vector children = ch.getChildren();

			// Children are registered from the last index down, so when two share a type the later
			// one keeps it: with [A(5), B(5)], B is seen first and A is reset.
			for ( int i=children.size()-1; i>=0; i--)

				registerItem((ContactGroup) children.elementAt(i));


			// Only an empty child list gets the placeholder; addChild drops it again when a real
			// group is added later.
			if (children.size() == 0) {

				ch.addChild(ContactGroup.OTHER_CONTACTS);

				registerItem(ContactGroup.OTHER_CONTACTS);
			}
		}
		else if (node instanceof ContactGroup)

			registerItem((ContactGroup) node);

		else if (node instanceof Folder) {

			Folder ch = (Folder) node;

			if (!allNodes.contains(ch))

				allNodes.addElement(ch);

			if (!folderList.contains(ch))

				folderList.addElement(ch);


			Vector children = ch.getChildren();

			for (int i=children.size()-1; i>=0; i--)

				registerItem((ContactGroup) children.elementAt(i));


			if (children.size() == 0) {
				ch.addChild(ContactGroup.OTHER_CONTACTS);

				registerItem(ContactGroup.OTHER_CONTACTS);
			}
		}
		else if (node instanceof ContactList) {

			ContactList ch = (ContactList) node;

			if (!allNodes.contains(ch))

				allNodes.addElement(ch);

			if (!categoryList.contains(ch))

				categoryList.addElement(ch);


			Vector children = ch.getChildren();

			for ( int i=children.size()-1; i>=0; i--)

				registerItem((ContactGroup) children.elementAt(i));


			if (children.size() == 0) {

				ch.addChild(ContactGroup.OTHER_CONTACTS);

				registerItem(ContactGroup.OTHER_CONTACTS);
			}
		}
	}


	/**
	 * Locks the tracker while seenItems is checked and extended; visit itself takes no lock.
	 */
	private synchronized void registerItem(ContactGroup ch) {

		if (!seenItems.contains(ch)) {

			// Type 0 skips the check, so any number of type-0 groups are kept.
			if (ch.getGroupType() != 0) {

				int receivedGroupTypeId = ch.getGroupType();

				ContactGroup result = null;

				for (int i=0, size=seenItems.size(); i<size; i++)

					if (((ContactGroup) seenItems.elementAt(i)).getGroupType() == receivedGroupTypeId) {
						result = (ContactGroup) seenItems.elementAt(i);

						break;
					}

				// A group type already taken by a seen item is cleared on the new one.
				if (result != null)

					ch.resetGroupType();

			}

			seenItems.addElement(ch);
		}
	}
}
