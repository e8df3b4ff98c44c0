/*
 * Ordered list of Item entries stored in a Vector, read back as ItemInfo by index or by name
 * ignoring case.
 */
package com.mirovel.fuze.android.meeting;

import com.mirovel.wim.model.Item;
import com.mirovel.wim.model.ItemList;

import java.util.Vector;

public final class ItemCollection implements ItemList {
	private Vector items = new Vector();

	public final int size() {
		return this.items.size();
	}

	public final Item itemByKey(String key) {
		ItemInfo itemInfo = null;

		// Linear scan returning the first item whose name matches ignoring case, or null; a null
		// key or a null item name throws NullPointerException.
		for(int i = 0; i < this.items.size(); ++i) {
			itemInfo = this.infoAt(i);

			if(itemInfo.getName().toLowerCase().equals(key.toLowerCase())) {
				return itemInfo;
			}
		}

		return null;
	}

	public final Item itemAt(int index) {
		return this.infoAt(index);
	}

	public final String toString() {
		StringBuffer sb = new StringBuffer();

		// Emits one "name : kind" line per item, e.g. "a : b" followed by a newline.
		for(int i = 0; i < this.items.size(); ++i) {
			ItemInfo itemInfo = this.infoAt(i);
			sb.append(itemInfo.getName() + " : " + itemInfo.getKind() + "\n");
		}

		return sb.toString();
	}

	public final void addItem(Item x) {
		this.items.addElement(x);
	}

	/**
	 * Items added as other Item classes throw ClassCastException here.
	 */
	private ItemInfo infoAt(int index) {
		return (ItemInfo)this.items.elementAt(index);
	}
}
