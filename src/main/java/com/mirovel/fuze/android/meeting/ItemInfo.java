/*
 * Serializable Item holding a name and several text fields, with status starting as "ACTUAL".
 */
package com.mirovel.fuze.android.meeting;

import com.mirovel.wim.model.Item;

import java.io.Serializable;

public final class ItemInfo implements Item, Serializable {
	private String name;
	private String description;
	private String status;
	private String extra;
	private String line1;
	private String line2;

	public ItemInfo() {
		this.status = "ACTUAL";
		this.extra = null;
	}

	public ItemInfo(String name) {
		this.status = "ACTUAL";
		this.extra = null;
		this.name = name;
	}

	public ItemInfo(String name, String description) {
		this.status = "ACTUAL";
		this.extra = null;
		this.name = name;
		this.description = description;
	}

	public final String getName() {
		return this.name;
	}

	public final void setName(String name) {
		this.name = name;
	}

	/**
	 * extra is only ever set to null, so this always returns null.
	 */
	public final String getValue() {
		return this.extra;
	}

	/**
	 * Writes description, which getKind returns; likewise setKind writes status, setNote line1 and
	 * setStatus line2.
	 */
	public final void setValue(String value) {
		this.description = value;
	}

	public final String getKind() {
		return this.description;
	}

	public final void setKind(String kind) {
		this.status = kind;
	}

	public final void setNote(String note) {
		this.line1 = note;
	}

	public final void setStatus(String status) {
		this.line2 = status;
	}

	/**
	 * Joins the four fields with no separator and shows nulls as "null": new ItemInfo("a", "b")
	 * gives "bACTUALnullnull".
	 */
	public final String toString() {
		return this.description + this.status + this.line1 + this.line2;
	}
}
