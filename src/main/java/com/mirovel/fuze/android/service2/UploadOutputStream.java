/*
 * Counts the bytes of a file part as UploadThread writes them, adds them to the FileUploader's
 * bytesSent in batches and notifies listeners after each batch.
 */
package com.mirovel.fuze.android.service2;

import java.io.OutputStream;

final class UploadOutputStream extends OutputStream
{
	final UploadThread	owner;
	int					bytesWritten	= 0;
	int					reportThreshold;

	// ============================================================================================
	UploadOutputStream(UploadThread thread)
	{
		super();

		// The threshold is taken from totalBytes when the stream is built. UploadThread builds
		// each stream while still summing files, so it is a tenth of the running total: 1000 bytes
		// so far gives 100. Below 10 bytes the threshold is 0, and every byte reports.
		this.owner = thread;

		// report progress roughly every tenth of the file
		this.reportThreshold = (int) (this.owner.owner.totalBytes / 10);
	}

	// ============================================================================================
	@Override
	public void write(int value)
	{
		this.bytesWritten++;

		// Bytes still below the threshold when a file ends are not added to bytesSent.
		if (this.bytesWritten >= this.reportThreshold)
		{
			this.owner.owner.bytesSent += this.bytesWritten;
			this.bytesWritten = 0;
			this.owner.owner.notifyListeners(null);
		}
	}
}
