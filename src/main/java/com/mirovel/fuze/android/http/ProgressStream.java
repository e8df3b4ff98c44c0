/*
 * Counts bytes written. Each time the count reaches a tenth of the uploader's totalBytes as known
 * at construction, it adds the count to sentBytes and notifies listeners.
 */
package com.mirovel.fuze.android.http;

import java.io.OutputStream;

final class ProgressStream extends OutputStream {

	int threshold;
	int pendingBytes = 0;
	final UploadWorker owner;

	ProgressStream(UploadWorker worker) {
		this.owner = worker;
		this.threshold = (int) (this.owner.uploader.totalBytes / 10L);
	}

	public final void write(int b) {
		this.pendingBytes += 1;
		if (this.pendingBytes >= this.threshold) {
			this.owner.uploader.sentBytes += this.pendingBytes;
			this.pendingBytes = 0;
			this.owner.uploader.notifyListeners(null);
		}
	}

}
