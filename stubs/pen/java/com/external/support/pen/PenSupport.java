package com.external.support.pen;

/**
 * Stand-in for the vendor pen SDK (com.external.support.pen). The program only calls
 * onPenUnavailable() when the vendor stylus class cannot be loaded; the stand-in does nothing.
 */
public final class PenSupport
{
	private PenSupport()
	{
	}

	/**
	 * Called when no vendor stylus support is present on the device.
	 */
	public static void onPenUnavailable()
	{
	}
}
