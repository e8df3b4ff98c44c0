/*
 * Named Dispatcher node exposing its ContactGroup children vector and holding the ItemCollection
 * it may be built with.
 */
package com.mirovel.fuze.android.meeting;

import com.mirovel.wim.model.Dispatcher;
import com.mirovel.wim.model.ItemList;

import java.util.Hashtable;
import java.util.Vector;

public final class Group extends BaseEntry implements Dispatcher {

	private byte flags = 0;

	private int sortOrder = 0;

	private String nickname = "unknown";

	private String description = null;

	
	private Hashtable properties = new Hashtable();

	private ContactGroup primary = null;

	private String label = null;

	public boolean expanded = false;

	public boolean selected = false;

	private boolean hidden = false;

	private boolean locked = false;

	private Vector attachments = new Vector();

	private ItemCollection itemList;


	public Group(String x) { title = x; }

	/**
	 * The ItemList is cast to ItemCollection, so another ItemList implementation throws
	 * ClassCastException; null passes the cast and leaves itemList null.
	 */
	public Group(String roomTitle, ItemList iids) {

		this(roomTitle);

		itemList = (ItemCollection) iids;
	}


	public final Vector getChildren() { return children; }
}
