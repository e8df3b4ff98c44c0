/*
 * Mutable holder for one update rectangle. Width and height are fixed at construction. Position,
 * bounds, pixel bytes, colour values, a colour map, an origin and a count are filled in later
 * through setters.
 */
package com.mirovel.fuze.android.vnc.model;

import android.graphics.Point;
import android.graphics.Rect;

public final class UpdateRect {

	private int left;
	private int top;
	private Rect bounds;
	private byte[] pixels;
	private int[] colours;
	/**
	 * Typed as ColourMap and reached through getEncoding and setEncoding.
	 */
	private ColourMap encoding;
	private int height;
	private int width;
	private Point origin;
	private int count;
	
	/**
	 * All other fields stay 0 or null until their setters run.
	 */
	public UpdateRect(int width, int height) {
		this.width = width;
		this.height = height;
	}
	
	public final int getWidth() {
		return width;
	}
	
	public final int getLeft() {
		return left;
	}
	
	public final void setLeft(int left) {
		this.left = left;
	}
	
	public final int getTop() {
		return top;
	}
	
	public final void setTop(int top) {
		this.top = top;
	}
	
	public final ColourMap getEncoding() {
		return encoding;
	}
	
	public final void setEncoding(ColourMap encoding) {
		this.encoding = encoding;
	}
	
	public final Rect getBounds() {
		return bounds;
	}

	public final void setBounds(Rect bounds) {
		this.bounds = bounds;
	}

	public final byte[] getPixels() {
		return pixels;
	}
	
	/**
	 * Keeps the caller's array itself, so later changes to it show through getPixels.
	 */
	public final void setPixels(byte[] pixels) {
		this.pixels = pixels;
	}
	
	public final Point getOrigin() {
		return origin;
	}
	
	public final void setOrigin(Point origin) {
		this.origin = origin;
	}
	
	public final int[] getColours() {
		return colours;
	}
	
	public final void setColours(int[] colours) {
		this.colours = colours;
	}

	public final int getCount() {
		return count;
	}

	public final void setCount(int count) {
		this.count = count;
	}
}
