package com.mirovel.fuze.android.control.sharedobject;

/**
 * ArchiveListener.
 */
public interface ArchiveListener {

	/**
	 * Is called whenever unziping of one file is complete.
	 *
	 * @param result Result (success or not).
	 * @param fn File name.
	 */
	void onUnzipResult(final boolean result, final String fn);
}
