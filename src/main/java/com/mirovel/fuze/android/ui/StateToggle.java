/*
 * Contract for a two-state control: isActive queries it, onToggle takes a target state, and reset
 * is the third operation.
 */
package com.mirovel.fuze.android.ui;

public interface StateToggle
{
	boolean isActive();
	boolean onToggle(boolean goal);
	void reset();
}
