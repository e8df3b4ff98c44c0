/*
 * Describes a colour map range: a first index, an entry count and a depth, all fixed at
 * construction, plus an array of colour values.
 */
package com.mirovel.fuze.android.vnc.model;

public final class ColourMap {

	private int firstColour;
	private int colourCount;
	private int[] colours;
	private int depth;

	public ColourMap(int firstColour, int colourCount, int depth) {
		this.firstColour = firstColour;
		this.colourCount = colourCount;
		this.depth = depth;
	}
	
	public final int getFirstColour() {
		return firstColour;
	}
	
	public final int getColourCount() {
		return colourCount;
	}

	public final int[] getColours() {
		return colours;
	}
	
	/**
	 * Stores the array itself, not a copy. It stays null until this is called.
	 */
	public final void setColours(int[] colours) {
		this.colours = colours;
	}
}
