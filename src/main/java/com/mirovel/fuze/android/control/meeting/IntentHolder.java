package com.mirovel.fuze.android.control.meeting;

/**
 * Told by MediaArchiveUnzipper when an archive entry has been extracted (true and the entry name),
 * or that extraction failed (false and null).
 */
interface IntentHolder
{
	void onEntryExtracted(boolean success, String entryName);
}
