package com.mirovel.fuze.android.markup;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Hashtable;
import java.util.Vector;

import com.mirovel.wim.model.Media;

/**
 * A media item: a content tab of a meeting or a file of the media library. It keeps the types the
 * server lists for it, the type chosen to show it, its formats (image layers) and its markups by
 * layer.
 */
public final class ContentItem implements Media, Serializable {

	private String id;
	private int tabOrder;
	private String title;
	private String name;
	private String fileName;
	private int pageCount;
	private long size;
	private long timestamp;
	private Vector meetingIds;

	private String type;
	/** Every type given through setType, in order, without repeats. */
	private Vector types;
	/** The media formats, ImageLayer objects, as setPages hands them over. */
	private Vector pages;
	/** Index of the formats by their id. */
	private Hashtable layers;
	/** Layer (Integer) to Vector of Markup. */
	private Hashtable markups;
	/** The media url from the media details reply. */
	private String url;

	/**
	 * A meeting media: id, tab order, tab name, file name, page count and size.
	 */
	public ContentItem(String id, int tabOrder, String title, String name, int pageCount, long size) {
		this.id = id;
		this.tabOrder = tabOrder;
		this.title = title;
		this.name = name;
		this.fileName = name;
		this.pageCount = pageCount;
		this.size = size;
		types = new Vector();
		markups = new Hashtable();
	}

	/**
	 * A library media: id, file name, page count, size, upload time as yyyy-MM-dd'T'HH:mm:ss and
	 * the ids of the meetings that hold it. An upload time that does not parse leaves the
	 * timestamp 0.
	 */
	public ContentItem(String id, String name, int pageCount, long size, String time, Vector meetingIds) {
		this.id = id;
		this.name = name;
		this.fileName = name;
		this.pageCount = pageCount;
		this.size = size;
		try {
			timestamp = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").parse(time).getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		this.meetingIds = meetingIds;
		types = new Vector();
		markups = new Hashtable();
	}

	public final String getId() {
		return id;
	}

	public final String getMediaId() {
		return getId();
	}

	public final String getValue() {
		return getId();
	}

	/**
	 * Items with equal ids are equal.
	 */
	@Override
	public final boolean equals(Object obj) {
		return obj instanceof ContentItem ? ((ContentItem) obj).id.equals(id) : false;
	}

	public final String getName() {
		return name;
	}

	/**
	 * The file name the media came with; items without one are set up anew on each meeting update.
	 */
	public final String getContentUrl() {
		return getName();
	}

	/**
	 * The tab name, or the file name when the item has no tab name.
	 */
	public final String getTitle() {
		return title != null ? title : name;
	}

	/**
	 * The local file name; it starts as the media's file name.
	 */
	public final String getFileName() {
		return fileName;
	}

	public final void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public final long getTimestamp() {
		return timestamp;
	}

	public final String getType() {
		return type;
	}

	/**
	 * Makes the type the current one and adds it to the listed types if it is not there yet.
	 */
	@Override
	public final void setType(String type) {
		this.type = type;
		if (type != null && !types.contains(type)) {
			types.addElement(type);
		}
	}

	public final Vector getTypes() {
		return types;
	}

	public final Vector getFeatures() {
		return getTypes();
	}

	public final Vector getMediaType() {
		return getTypes();
	}

	public final Vector getPages() {
		return pages;
	}

	/**
	 * Takes the formats and indexes them by id for getLayer. A null vector clears the index.
	 */
	public final void setPages(Vector pages) {
		this.pages = pages;
		if (pages != null) {
			layers = new Hashtable();
			for (int i = 0, n = pages.size(); i < n; i++) {
				ImageLayer layer = (ImageLayer) pages.elementAt(i);
				layers.put(layer.getId(), layer);
			}
		} else {
			layers = null;
		}
	}

	/**
	 * The format with the given id, or null if there is none.
	 */
	public final ImageLayer getLayer(String id) {
		return layers != null ? (ImageLayer) layers.get(id) : null;
	}

	public final Hashtable getMarkups() {
		return markups;
	}

	public final void setMarkups(Hashtable markups) {
		this.markups = markups;
	}

	public final Hashtable getMarkupTable() {
		return getMarkups();
	}

	public final Hashtable getPlaneMap() {
		return getMarkups();
	}

	public final Hashtable getTimeTable() {
		return getMarkups();
	}

	public final void setPlaneMap(Hashtable planeMap) {
		setMarkups(planeMap);
	}

	/**
	 * Stores the media url that comes with the markups of a media details reply.
	 */
	public final void setMarkupUser(String url) {
		this.url = url;
	}

	public final String getUrl() {
		return url;
	}

	public final String getDownloadId() {
		return getUrl();
	}

	/**
	 * Takes over the markups and the media url of the item this one replaces.
	 */
	public final void copyStateFrom(ContentItem other) {
		markups = other.markups;
		url = other.url;
	}
}
