package com.mirovel.fuze.android.control.sharedobject;

import com.mirovel.fuze.android.logging.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

/**
 * ArchiveUnzipper.
 */
final class ArchiveUnzipper extends Thread {

	/**
	 * Both streams are closed once the copy ends, also when reading or writing fails.
	 */
	private static void copyStream(final InputStream is, final OutputStream os)
			throws IOException {
		final byte[] buf = new byte[1024];
		try {
			for (int len; (len = is.read(buf)) >= 0;) {
				os.write(buf, 0, len);
			}
		} finally {
			try {
				is.close();
			} finally {
				os.close();
			}
		}
	}

	/**
	 * Builds the output file for an entry, keeping it inside the archive folder.
	 *
	 * @param entryName Entry name.
	 * @return Output file.
	 * @throws IOException If the entry would be written outside the archive folder.
	 */
	private File outputFile(final String entryName) throws IOException {
		// Keeps the trailing slash, so "/a/b/m.zip" gives "/a/b/". The output is then
		// "/a/b/<prefix>_<entry>". A path without a slash resolves against ".".
		final String dir = this.archivePath.substring(0, this.archivePath.lastIndexOf('/') + 1);
		final File outFile = new File(dir + this.entryPrefix + '_' + entryName);
		String base = new File(dir.length() == 0 ? "." : dir).getCanonicalPath();
		// The trailing separator keeps a sibling such as "/a/bc" from passing a prefix check
		// against "/a/b".
		if (!base.endsWith(File.separator)) {
			base = base + File.separator;
		}
		// Entry names that resolve outside the archive folder, for example through "..", are
		// rejected with an IOException.
		if (!outFile.getCanonicalPath().startsWith(base)) {
			throw new IOException("Invalid entry name: " + entryName);
		}
		return outFile;
	}

	/** Number of Files in archive. */
	private int mediaCount;

	/** Archive path. */
	private String archivePath;

	/** High Priority File Name in archive. */
	private volatile String highPriorityFile;

	/** Archive listener. */
	private ArchiveListener listener;

	/** Whether the full extraction has finished. */
	private volatile boolean finished;

	/** The zip file object. */
	private ZipFile zipFile;

	/** Entry Prefix. */
	private String entryPrefix;

	/**
	 * Constructor.
	 *
	 * @param path Path to the archive.
	 * @param prefix Entry prefix.
	 */
	public ArchiveUnzipper(final String path, final String prefix) {
		super();
		// -1 means the entry count is not known yet.
		this.mediaCount = -1;
		this.zipFile = null;
		this.archivePath = path;
		this.entryPrefix = prefix;
		this.finished = false;
	}

	/**
	 * Does the unzip from start.
	 */
	@Override
	public final void run() {
		try {
			Logger.debug("DSO unzipFile " + this.archivePath);
			try {
				this.zipFile = new ZipFile(this.archivePath);
				final Enumeration e = this.zipFile.entries();
				// size() includes directory entries, so they are subtracted below and the count
				// covers files only.
				this.mediaCount = this.zipFile.size();
				for (; e.hasMoreElements();) {
					final ZipEntry z = (ZipEntry)e.nextElement();
					if (z.isDirectory()) {
						this.mediaCount--;
						continue;
					}
					boolean foundZipEntry = false;
					// While a high-priority file is pending and this entry is not it, findEntry
					// extracts that file first. The loop repeats until findEntry reports that no
					// more searching is needed.
					for (;
						this.highPriorityFile != null &&
						!foundZipEntry &&
						!z.getName().equalsIgnoreCase(this.highPriorityFile);) {
						foundZipEntry = this.findEntry();
					}
					final String zipname = z.getName();
					Logger.debug("DSO extractEntry "
							+ zipname);
					final File outFile = this.outputFile(zipname);
					// Existing files are never overwritten. An entry already extracted by
					// findEntry is skipped here.
					if (!outFile.exists()) {
						outFile.getParentFile().mkdirs();
						outFile.createNewFile();
						try {
							final InputStream is = this.zipFile
									.getInputStream(z);
							final OutputStream os = new FileOutputStream(outFile);
							ArchiveUnzipper.copyStream(is, os);
						} catch (final IOException copyError) {
							// A partly written file would pass as extracted on later passes.
							outFile.delete();
							throw copyError;
						}
					}
					System.gc();
					// The high-priority file is also reported if the in-order pass reaches it
					// first, and it is then cleared so it is reported once.
					synchronized (this) {
						if (this.highPriorityFile != null &&
								this.listener != null &&
								z.getName().equalsIgnoreCase(this.highPriorityFile)) {
							this.listener.onUnzipResult(true, z.getName());
							this.highPriorityFile = null;
						}
					}
				}
				this.zipFile.close();
				this.zipFile = null;
			} catch (final ZipException z) {
				Logger
						.warn("unzipFile:"
								+ z);
				this.listener.onUnzipResult(false, null);
			} catch (final IOException e) {
				Logger
				.warn("unzipFile:"
								+ e);
				this.listener.onUnzipResult(false, null);
			} catch (final Exception e) {
				Logger.warn("unzipFile:" + e);
				this.listener.onUnzipResult(false, null);
			} finally {
				if (this.zipFile != null) {
					try {
						this.zipFile.close();
					} catch (final IOException e) {
						Logger.warn("unzipFile:" + e);
					}
					this.zipFile = null;
				}
			}
			// Set even after a failure, so later setHighPriorityFile calls go straight to
			// findEntry. A file still pending at this point is looked up here.
			synchronized (this) {
				this.finished = true;
				if (this.highPriorityFile != null) {
					this.findEntry();
				}
			}
			Logger.debug("DSO unzipFile finished");
			System.gc();
		} catch (final Exception e) {
			Logger.warn("Unziper " + e.toString());
		}
	}

	/** 
	 * Looks for one entry using the high priority file Name.
	 * @return true if NO more searches are needed.
	 */
	private synchronized boolean findEntry() {
		Logger.debug("DSO findEntry "
				+ this.archivePath);
		boolean bResult = true;
		try {
			// Reopens the archive when called after run has closed it.
			if (this.zipFile == null) {
				this.zipFile = new ZipFile(this.archivePath);
				if (this.mediaCount == -1) {
					this.mediaCount = this.zipFile.size();
				}
			}
			final ZipEntry z = this.zipFile
					.getEntry(this.highPriorityFile);
			if (z != null) {
				Logger.debug("DSO Zip entry found "
						+ z.getName());
				final File outFile = this.outputFile(z.getName());
				if (!outFile.exists()) {
					outFile.getParentFile().mkdirs();
					outFile.createNewFile();
					try {
						final InputStream is = this.zipFile.getInputStream(z);
						final OutputStream os = new FileOutputStream(outFile);
						ArchiveUnzipper.copyStream(is, os);
					} catch (final IOException e) {
						// A partly written file would pass as extracted on later passes.
						outFile.delete();
						throw e;
					}
				}

				if (this.highPriorityFile != null && this.listener != null &&
						z.getName().equalsIgnoreCase(this.highPriorityFile)) {
					this.listener.onUnzipResult(true, z.getName());
					this.highPriorityFile = null;
					bResult = true;
				}
			} else {
				// A missing entry is reported as a failure and returns true, so callers stop
				// searching.
				bResult = true;
				Logger.debug(
						"The media archive does not contain the file: " + this.highPriorityFile);
				this.listener.onUnzipResult(false, null);
				this.highPriorityFile = null;
			}

			// The archive is only closed here once the full pass is done. During run the same
			// ZipFile stays open for the main loop.
			if (this.finished) {
				this.zipFile.close();
				this.zipFile = null;
			}
		} catch (final ZipException e) {
			Logger.debug("findEntry:" + e);
			this.listener.onUnzipResult(false, null);
		} catch (final IOException e) {
			Logger.debug("findEntry:" + e);
			this.listener.onUnzipResult(false, null);
		} catch (final Exception e) {
			Logger.debug("findEntry:" + e);
			this.listener.onUnzipResult(false, null);
		}
		System.gc();
		return bResult;
	}

	/**
	 * Sets high priority file.
	 *
	 * @param fn Full Name.
	 */
	public final synchronized void setHighPriorityFile(final String fn) {
		Logger.debug("setHighPriorityFile "
				+ fn);
		this.highPriorityFile = fn;
		// Before the full pass ends, run picks up the new file ahead of its next entry.
		if (this.finished) {
			this.findEntry();
		}
	}

	/**
	 * Gets Count of files in archive.
	 * 
	 * @return Count of files in archive.
	 */
	public final int getEntryCount() {
		// -1 until the archive has been opened by run or findEntry.
		return this.mediaCount;
	}

	/**
	 * Sets Listener.
	 *
	 * @param l Listener.
	 */
	public final void setListener(final ArchiveListener l) {
		this.listener = l;
	}

}
