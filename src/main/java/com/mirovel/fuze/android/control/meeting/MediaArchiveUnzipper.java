/*
 * Extracts every file of a zip archive on a background thread into the archive's own directory,
 * naming each output prefix + "_" + entry name, and lets a caller move one entry to the front with
 * setHighPriorityFile. run and findEntry share the open ZipFile, the pending entry name and the
 * finished flag, with findEntry and the notify steps synchronized on this instance. Results go to
 * the listener as onEntryExtracted(true, name) for the requested entry or (false, null) on
 * failure; error paths call it without a null check, so setListener must come before start or
 * setHighPriorityFile.
 */
package com.mirovel.fuze.android.control.meeting;

import com.mirovel.fuze.android.logging.Logger;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;

final class MediaArchiveUnzipper extends Thread
{
	private volatile boolean finished;
	private String zipPath;
	private String namePrefix;
	private java.util.zip.ZipFile zipFile;
	private IntentHolder listener;
	/**
	 * Name of the entry a caller is waiting for; cleared once it is delivered or reported missing.
	 */
	private volatile String highPriorityEntry;
	/**
	 * Stays -1 until the archive is opened, then holds its entry count, lowered by one for each
	 * directory entry met.
	 */
	private int entryCount = -1;


	public MediaArchiveUnzipper(String archive, String prefix)
	{
		super();

		zipPath = archive;
		namePrefix = prefix;
		finished = false;
	}

	@Override
	public final void run()
	{
		try
		{
			Logger.debug("DSO unzipFile " + zipPath);
			try
			{
				zipFile = new java.util.zip.ZipFile(zipPath);
				Enumeration en = zipFile.entries();
				entryCount = zipFile.size();
				while (en.hasMoreElements())
					{
					ZipEntry entry = (ZipEntry) en.nextElement();
					if (entry.isDirectory())
					{
						entryCount--;
					}
					else
					{
						// findEntry returns true on every path, so this loop calls it at most once
						// per entry; it reuses the ZipFile already open here and, since finished
						// is still false, leaves it open.
						boolean found = false;
						// extract the requested file first, unless it is the current entry
						while ((highPriorityEntry != null) && !found && !entry.getName().equalsIgnoreCase(highPriorityEntry))
							found = findEntry();
						Logger.debug("DSO extractEntry " + entry.getName());
						File file = entryFile(entry);
						if (file == null)
						{
							Logger.error("unzipFile: skipping entry " + entry.getName());
							continue;
						}
						// An existing file, for example one written earlier by findEntry, is not
						// written again.
						if (!file.exists())
						{
							file.getParentFile().mkdirs();
							file.createNewFile();
							try
							{
								java.io.InputStream is = zipFile.getInputStream(entry);
								java.io.FileOutputStream os = new java.io.FileOutputStream(file);
								copyStream(is, os);
							}
							catch (IOException e)
							{
								// A partly written file would pass as extracted on later passes.
								file.delete();
								throw e;
							}
						}
						System.gc();
						synchronized (this)
						{
							// Reports the pending request when run reached it in normal order
							// rather than through findEntry.
							if (highPriorityEntry != null && listener != null)
							{
								if (entry.getName().equalsIgnoreCase(highPriorityEntry))
								{
									listener.onEntryExtracted(true, entry.getName());
									highPriorityEntry = null;
								}
							}
						}
					}
				}
				zipFile.close();
				zipFile = null;

			}
			catch (ZipException e)
			{
				Logger.error("unzipFile:" + e);
				listener.onEntryExtracted(false, null);
			}
			catch (IOException e)
			{
				Logger.error("unzipFile:" + e);
				listener.onEntryExtracted(false, null);
			}
			catch (Exception e)
			{
				Logger.error("unzipFile:" + e);
				listener.onEntryExtracted(false, null);
			}
			finally
			{
				if (zipFile != null)
				{
					try
					{
						zipFile.close();
					}
					catch (IOException e)
					{
						Logger.error("unzipFile:" + e);
					}
					zipFile = null;
				}
			}
			// Set even after a failure; later setHighPriorityFile calls then extract directly
			// through findEntry. A file still pending at this point is looked up here.
			synchronized (this)
			{
				finished = true;
				if (highPriorityEntry != null)
				{
					findEntry();
				}
			}
			Logger.debug("DSO unzipFile finished");
			System.gc();

		}
		catch (Exception e)
		{
			Logger.error("Unziper " + e.toString());
		}
	}

	private File entryFile(ZipEntry entry)
			throws IOException
	{
		// Keeps everything up to and including the last '/'; with no '/' the directory is empty
		// and output goes relative to the working directory.
		String dir = zipPath.substring(0, zipPath.lastIndexOf('/') + 1);
		String basePath = new File(dir.length() == 0 ? "." : dir).getCanonicalPath();
		if (!basePath.endsWith(File.separator))
		{
			basePath += File.separator;
		}
		// For example archive /data/m/a.zip, prefix p and entry img/1.png give
		// /data/m/p_img/1.png, while an entry a/../../x.png resolves to /data/x.png, fails the
		// canonical prefix check and yields null.
		File file = new File(dir + namePrefix + "_" + entry.getName());
		if (!file.getCanonicalPath().startsWith(basePath))
		{
			return null;
		}
		return file;
	}

	private static void copyStream(java.io.InputStream from, java.io.OutputStream to)
			throws IOException
	{
		byte[] buf = new byte[1024];
		int nRead = 0;
		// read returns -1 at end of stream; a 0-byte read writes nothing. Both streams are closed
		// also when reading or writing fails.
		try
		{
			while ((nRead = from.read(buf)) >= 0)
			{
				to.write(buf, 0, nRead);
			}
		}
		finally
		{
			try
			{
				from.close();
			}
			finally
			{
				to.close();
			}
		}
	}


	/**
	 * Extracts the high priority entry. Returns true when no more searches are needed: the
	 * entry was delivered, is missing from the archive or could not be read.
	 */
	private synchronized boolean findEntry()
	{
		boolean done = true;
		Logger.debug("DSO findEntry " + zipPath);
		try
		{
			if (zipFile == null)
			{
				// When the archive is not open, as after run has finished, it is reopened here and
				// closed again below once finished is set.
				zipFile = new java.util.zip.ZipFile(zipPath);
				if (entryCount == -1)
				{
					entryCount = zipFile.size();
				}
			}
			// The entry is looked up by its exact name, whereas the notify check compares names
			// ignoring case; an entry whose output path falls outside the directory is reported as
			// missing.
			ZipEntry entry = zipFile.getEntry(highPriorityEntry);
			java.io.File file = (entry != null) ? entryFile(entry) : null;
			if (file != null)
			{
				Logger.debug("DSO Zip entry found " + entry.getName());
				if (!file.exists())
				{
					file.getParentFile().mkdirs();
					file.createNewFile();
					try
					{
						java.io.InputStream is = zipFile.getInputStream(entry);
						java.io.FileOutputStream os = new java.io.FileOutputStream(file);
						copyStream(is, os);
					}
					catch (IOException e)
					{
						// A partly written file would pass as extracted on later passes.
						file.delete();
						throw e;
					}
				}
				if (highPriorityEntry != null && listener != null)
				{
					if (entry.getName().equalsIgnoreCase(highPriorityEntry))
					{
						listener.onEntryExtracted(true, entry.getName());
						highPriorityEntry = null;
						done = true;
					}
				}
			}
			else
			{
				done = true;
				Logger.debug("The media archive does not contain the file: " + highPriorityEntry);
				listener.onEntryExtracted(false, null);
				highPriorityEntry = null;
			}
			if (finished)
			{
				zipFile.close();
				zipFile = null;
			}
		}
		catch (ZipException e)
		{
			Logger.debug("findEntry:" + e);
			listener.onEntryExtracted(false, null);
		}
		catch (IOException e)
		{
			Logger.debug("findEntry:" + e);
			listener.onEntryExtracted(false, null);
		}
		catch (Exception e)
		{
			Logger.debug("findEntry:" + e);
			listener.onEntryExtracted(false, null);
		}
		System.gc();
		return done;
	}


	/**
	 * Before run finishes, the request is picked up when run reaches its next file entry;
	 * afterwards the entry is extracted right away on the calling thread.
	 */
	public final synchronized void setHighPriorityFile(String file)
	{
		Logger.debug("setHighPriorityFile " + file);
		highPriorityEntry = file;
		if (finished)
		{
			findEntry();
		}
	}


	/**
	 * -1 until the archive has been opened by run or findEntry.
	 */
	public final int getEntryCount()
	{
		return entryCount;
	}


	public final void setListener(IntentHolder listener)
	{
		this.listener = listener;
	}
}
